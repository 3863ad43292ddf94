// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.Version), which no registry serves:
// the check that the interactive SDK and the base SDK fit; this stand-in is of every version, so it only logs.
package com.qihoo.livecloud.tools;

public final class Version {
    private Version() {
    }

    public static void check(String required) {
        Logger.d("LiveCloud", "base SDK version check " + required);
    }
}
