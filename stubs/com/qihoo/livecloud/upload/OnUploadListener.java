// Stands in for the vendor's LiveCloud upload SDK (com.qihoo.livecloud.upload), which no registry serves: what a log
// upload tells as it goes.
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.utils.UploadError;

public interface OnUploadListener {
    void onBlockProgress(int block, int blocks);

    void onProgress(long total, long uploaded);

    void onSuccess(String logId);

    void onFailed(UploadError error);
}
