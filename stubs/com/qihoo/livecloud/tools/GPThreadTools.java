// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.GPThreadTools), which no registry serves:
// runs work on the main thread.
package com.qihoo.livecloud.tools;

import android.os.Handler;
import android.os.Looper;

public final class GPThreadTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GPThreadTools() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
