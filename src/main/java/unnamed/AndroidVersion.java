/*
 * Reports whether the device's API level is at least Android R, or at least Android Q.
 */
package unnamed;

import android.os.Build;

public class AndroidVersion {

    public static boolean isROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
