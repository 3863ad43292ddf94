// Stands in for the vendor's LiveCloud upload SDK (com.qihoo.livecloud.upload), which no registry serves: what a log
// upload is tagged with.
package com.qihoo.livecloud.upload;

public final class LiveCloudUploadConfig {
    public final String uid;
    public final String sn;
    public final String appId;
    public final String version;
    public final String network;
    public final String extra;
    public final String m2;

    public LiveCloudUploadConfig(String uid, String sn, String appId, String version, String network, String extra, String m2) {
        this.uid = uid;
        this.sn = sn;
        this.appId = appId;
        this.version = version;
        this.network = network;
        this.extra = extra;
        this.m2 = m2;
    }
}
