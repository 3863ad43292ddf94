// Stands in for the RongCloud IM SDK (io.rong.*, not served): its log helper, written to android.util.Log.
package io.rong.common;

import android.util.Log;

public final class RLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
