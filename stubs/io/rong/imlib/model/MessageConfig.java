// Stands in for the RongCloud IM SDK (io.rong.*, not served): per-message settings.
package io.rong.imlib.model;

public class MessageConfig {
    private boolean disableNotification;

    public boolean isDisableNotification() {
        return disableNotification;
    }
}
