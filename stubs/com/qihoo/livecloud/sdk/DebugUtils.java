// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.sdk.DebugUtils), which no registry serves:
// the SDK's log settings, kept as given.
package com.qihoo.livecloud.sdk;

public final class DebugUtils {
    private boolean writeLogs;
    private int playerLogLevel;
    private int transportLogLevel;
    private int netLogLevel;

    public DebugUtils setWriteLogs(boolean writeLogs) {
        this.writeLogs = writeLogs;
        return this;
    }

    public DebugUtils setPlayerLogLevel(int level) {
        this.playerLogLevel = level;
        return this;
    }

    public DebugUtils setTransportLogLevel(int level) {
        this.transportLogLevel = level;
        return this;
    }

    public DebugUtils setNetLogLevel(int level) {
        this.netLogLevel = level;
        return this;
    }
}
