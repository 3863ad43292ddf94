package com.qihoo.livecloud.interact.sdk.recorder.general;

import android.content.Context;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

/** Camera helpers of the video recorder. */
public final class QHCameraUtil {
    private QHCameraUtil() {
    }

    /** Android 2.2 and older have a single camera (Camera.open() without an id). */
    public static boolean isFroyo() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO;
    }

    /** The 2016 Nexus 6P, whose front camera is mounted upside down. */
    public static boolean is2016Nexus6P() {
        return "Nexus 6P".equals(Build.MODEL);
    }

    /** The display's rotation in degrees (0, 90, 180, 270). */
    public static int getDisplayRotationValue(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static int addDegreesToRotation(int rotation, int degrees) {
        return (rotation + degrees) % 360;
    }
}
