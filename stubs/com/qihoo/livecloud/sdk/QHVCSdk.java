// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.sdk.QHVCSdk), which no registry serves:
// it only keeps the configuration it is given, so that later callers can read it back.
package com.qihoo.livecloud.sdk;

public final class QHVCSdk {
    private static final QHVCSdk INSTANCE = new QHVCSdk();
    private volatile QHVCSdkConfig config;

    public static QHVCSdk getInstance() {
        return INSTANCE;
    }

    public void init(QHVCSdkConfig config) {
        this.config = config;
    }

    public QHVCSdkConfig getConfig() {
        return config;
    }
}
