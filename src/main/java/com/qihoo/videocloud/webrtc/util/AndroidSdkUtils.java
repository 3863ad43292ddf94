/*
 * Each method compares Build.VERSION.SDK_INT with one release's version code and returns true on
 * that release or any newer one, so callers can guard calls to APIs added in it.
 */
package com.qihoo.videocloud.webrtc.util;

import android.os.Build;

/** Checks of the Android version the WebRTC layer runs on. */
public final class AndroidSdkUtils {
    private AndroidSdkUtils() {
    }

    public static boolean hasJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasLollipopMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
