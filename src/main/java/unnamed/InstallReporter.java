package unnamed;

import com.obdario.sj.common.EventKey;

/** Reports that a downloaded upgrade was handed to the installer. */
public final class InstallReporter {
    public static void reportInstall() {
        Analytics.event(EventKey.zmsj_my).setAction("install").setLabel("upgrade").report();
    }
}
