// Stands in for the vendor's LiveCloud upload SDK (com.qihoo.livecloud.upload), which no registry serves: why an
// upload failed.
package com.qihoo.livecloud.upload.utils;

public final class UploadError {
    public final int errCode;
    public final String errMsg;

    public UploadError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return errCode + " " + errMsg;
    }
}
