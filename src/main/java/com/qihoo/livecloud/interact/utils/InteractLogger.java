/*
 * Every message goes to two sinks. Each method first calls the Logger method for its own level,
 * then calls Logger.f with a logger id and a numeric level. The id comes from
 * logGetAndroidHostinId, which calls LogEntry.createLogger when the cached id is negative and
 * stores the result in the static sLogHostinId.
 */
package com.qihoo.livecloud.interact.utils;

import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Logger;

public class InteractLogger {

    public static final String TAG = "LiveCloudInteract";

    /**
     * Starts at -1. Any negative value makes the next log call create a logger, so setting it back
     * to -1 forces a new one to be created.
     */
    public static int sLogHostinId = -1;

    // Lazily creates the file logger used for interact logs
    public static int logGetAndroidHostinId() {
        if(sLogHostinId < 0) {
            sLogHostinId = LogEntry.createLogger("android_interact");
        }

        return sLogHostinId;
    }

    /**
     * The level numbers passed to Logger.f rise with severity in this class: v 0, d 1, i 2, w 3, e
     * 4. Keep that order if a level is added.
     */
    public static void v(String tag, String msg) {
        Logger.v(tag, msg);
        Logger.f(logGetAndroidHostinId(), 0, tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
        Logger.f(logGetAndroidHostinId(), 2, tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
        Logger.f(logGetAndroidHostinId(), 1, tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
        Logger.f(logGetAndroidHostinId(), 3, tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
        Logger.f(logGetAndroidHostinId(), 4, tag, msg);
    }

    /**
     * The varargs forms pass msg and args unchanged to both calls, so any formatting of msg with
     * args is left to Logger.
     */
    public static void v(String tag, String msg, Object... args) {
        Logger.v(tag, msg, args);
        Logger.f(logGetAndroidHostinId(), 0, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        Logger.i(tag, msg, args);
        Logger.f(logGetAndroidHostinId(), 2, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        Logger.d(tag, msg, args);
        Logger.f(logGetAndroidHostinId(), 1, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        Logger.w(tag, msg, args);
        Logger.f(logGetAndroidHostinId(), 3, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        Logger.e(tag, msg, args);
        Logger.f(logGetAndroidHostinId(), 4, tag, msg, args);
    }
}
