// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.SDKUtils), which no registry serves:
// loads a native plug-in library; the vendors' plug-ins are built for devices only, so a missing one is reported.
package com.qihoo.livecloud.tools;

public final class SDKUtils {
    private SDKUtils() {
    }

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            Logger.w("LiveCloud", "no native library " + name);
            return false;
        }
    }
}
