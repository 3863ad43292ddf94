// Stands in for the vendor's device-id SDK (com.qihoo360.ld.sdk), which no registry serves: the ids come from
// the platform's ANDROID_ID.
package com.qihoo360.ld.sdk;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

public final class LDSdk {
    private static Context context;

    private LDSdk() {
    }

    public static void init(Application application, LDConfig config) {
        context = application;
    }

    public static String getAndroidId() {
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        return getAndroidId();
    }
}
