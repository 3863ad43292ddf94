// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.CloudControlManager), which no registry serves:
// the SDK's cloud-control settings, fetched from the vendor's servers; here there are none, so the configuration is empty.
package com.qihoo.livecloud.tools;

public final class CloudControlManager {
    private static final CloudControlManager INSTANCE = new CloudControlManager();

    private CloudControlManager() {
    }

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    public String getConfigJson() {
        return "";
    }
}
