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

    public static void v(String tag, String fmt, Object... args) {
        v(tag, format(fmt, args));
    }

    public static void d(String tag, String fmt, Object... args) {
        d(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        i(tag, format(fmt, args));
    }

    public static void w(String tag, String fmt, Object... args) {
        w(tag, format(fmt, args));
    }

    public static void e(String tag, String fmt, Object... args) {
        e(tag, format(fmt, args));
    }

    /** The file log of logger [loggerId] (levels 0 v … 4 e); here its lines go to android.util.Log under the logger's name. */
    public static void f(int loggerId, int level, String tag, String msg) {
        if (!LOG_ENABLE) return;
        Log.println(Log.VERBOSE + Math.max(0, Math.min(level, 4)), LogEntry.name(loggerId), tag + ": " + msg);
    }

    public static void f(int loggerId, int level, String tag, String fmt, Object... args) {
        f(loggerId, level, tag, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }
}
