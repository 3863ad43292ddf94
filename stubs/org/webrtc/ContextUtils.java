// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// ContextUtils, which holds the application context.
package org.webrtc;

import android.content.Context;

import unnamed.AppContextHolder;

public final class ContextUtils {
    private ContextUtils() {
    }

    public static Context getApplicationContext() {
        return AppContextHolder.get();
    }
}
