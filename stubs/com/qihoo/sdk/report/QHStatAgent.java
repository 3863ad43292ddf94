// Stands in for the vendor's statistics SDK (com.qihoo.sdk.report), which no registry serves: a plain stand-in
// that accepts the calls and reports nothing.
package com.qihoo.sdk.report;

import android.app.Activity;
import android.content.Context;

public final class QHStatAgent {
    private QHStatAgent() {
    }

    public static void setLoggingEnabled(boolean enabled) {
    }

    public static void setChannel(Context context, String channel) {
    }

    /** The device id the statistics know this device by: here ANDROID_ID. */
    public static String getM2(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static void init(Context context) {
    }

    public static void onError(Context context) {
    }

    public static void openActivityDurationTrack(Context context, boolean open) {
    }

    public static void setTags(Context context, String tags) {
    }

    public static void registerActivity(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
