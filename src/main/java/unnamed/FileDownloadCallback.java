/*
 * Implements OkHttp's Callback to stream a response body into fileName under path, creating the
 * directory when it is absent. Subclasses hear the result through three hooks: onDownloading with
 * whole percents, then either onDownloadSuccess with the file or onDownloadFailed. These run on
 * whichever thread calls onResponse or onFailure.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Writes a download's body to path/fileName, telling its progress in percent, then the file or the failure. */
public abstract class FileDownloadCallback implements Callback {
    private final String path;
    private final String fileName;

    public FileDownloadCallback(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public abstract void onDownloadSuccess(File file, Call call, Response response);

    public abstract void onDownloading(int progress);

    public abstract void onDownloadFailed();

    @Override
    public void onFailure(Call call, IOException e) {
        onDownloadFailed();
    }

    @Override
    public void onResponse(Call call, Response response) {
        File dir = new File(path);
        File file = new File(dir, fileName);
        try (ResponseBody body = response.body()) {
            // Fails on a non-2xx status, a missing body, or a directory that neither exists nor
            // can be created. The try-with-resources still closes the body.
            if (!response.isSuccessful() || body == null || !(dir.isDirectory() || dir.mkdirs())) {
                onDownloadFailed();
                return;
            }
            long total = body.contentLength(), done = 0;
            int last = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With an unknown length (contentLength -1), progress stays 0. For example,
                    // 4096 of 16384 bytes gives 25. A value is reported only when it changes, so
                    // large reads can skip percents.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != last) onDownloading(last = progress);
                }
            }
        } catch (IOException e) {
            // Any read or write error deletes the partial file before failure is reported. Success
            // is reported only after both streams have closed.
            file.delete();
            onDownloadFailed();
            return;
        }
        onDownloadSuccess(file, call, response);
    }
}
