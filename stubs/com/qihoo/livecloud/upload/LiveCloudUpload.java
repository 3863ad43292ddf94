// Stands in for the vendor's LiveCloud upload SDK (com.qihoo.livecloud.upload), which no registry serves: the RTC
// SDK's log upload. It packs the SDK's log files (LogEntry.getLogDir(); the stand-in SDK writes none) on a thread of
// its own and reports progress over their bytes; there is no vendor log server here, so the packed log is not sent
// anywhere and the upload's id is the config's sn.
package com.qihoo.livecloud.upload;

import android.content.Context;

import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LiveCloudUpload {
    private LiveCloudUpload() {
    }

    public static void uploadLog(Context context, LiveCloudUploadConfig config, OnUploadListener listener) {
        new Thread(() -> {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(packed)) {
                zip.putNextEntry(new ZipEntry("config.txt"));
                zip.write(("uid=" + config.uid + "\nsn=" + config.sn + "\nversion=" + config.version + "\nnetwork="
                        + config.network + "\nm2=" + config.m2 + "\n").getBytes());
                File[] logs = LogEntry.getLogDir().isEmpty() ? null : new File(LogEntry.getLogDir()).listFiles();
                if (logs != null) for (File log : logs) {
                    zip.putNextEntry(new ZipEntry(log.getName()));
                    zip.write(Files.readAllBytes(log.toPath()));
                }
            } catch (IOException e) {
                listener.onFailed(new UploadError(-1, e.getMessage()));
                return;
            }
            long total = packed.size();
            listener.onBlockProgress(1, 1);
            listener.onProgress(total, total);
            listener.onSuccess(config.sn);
        }, "LiveCloudUpload").start();
    }
}
