// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.Logger), which no registry serves:
// the SDK's switchable log, written to android.util.Log.
package com.qihoo.livecloud.tools;

import android.util.Log;

public final class Logger {
    public static boolean LOG_ENABLE = false;

    private Logger() {
    }

    public static void enable() {
        LOG_ENABLE = true;
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLE) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLE) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) Log.e(tag, msg);
    }
}
