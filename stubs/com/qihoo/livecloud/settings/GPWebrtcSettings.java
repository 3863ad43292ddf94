// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.settings.GPWebrtcSettings), which no registry
// serves: the engines' media settings; hardware H.264 encoding is off, as there is no encoder here.
package com.qihoo.livecloud.settings;

public final class GPWebrtcSettings {
    private static final GPWebrtcSettings INSTANCE = new GPWebrtcSettings();

    public static GPWebrtcSettings getInstance() {
        return INSTANCE;
    }

    public int getEnableHwEncodeH264() {
        return 0;
    }
}
