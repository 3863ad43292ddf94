/*
 * Applies status and navigation bar styling to an activity's window according to the Android
 * version. setStatusBarColor acts only from API 23 and always requests opaque bars, while
 * applyStatusBarStyle sets only the translucent-status flag on API 19 and 20. From API 21 it
 * clears the translucent flags, delegates to StatusBarHelper.applyStyle, enables system bar
 * background drawing and then sets both bar colors. Any exception is swallowed, so a failure can
 * leave the window partly styled with no signal to the caller.
 */
package unnamed;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class StatusBarUtil {


    /**
     * 6.0及以上版本设置状态栏和导航栏颜色
     */
    public static void setStatusBarColor(AppCompatActivity activity, int statusBarColor, int dark, boolean showWtStatusBarAndSystemBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Both transparency flags are false, so applyStatusBarStyle takes its opaque branch and
        // also tries to request FEATURE_NO_TITLE.
        applyStatusBarStyle(activity, false, false, statusBarColor,dark,showWtStatusBarAndSystemBar);
        }
    }

    public static void applyStatusBarStyle(AppCompatActivity activity, boolean isTransparentStatusBar, boolean isTransparentNavigationBar,
                                            int statusBarColor, int dark,boolean showWtStatusBarAndSystemBar) {

        try {
            final Window window = activity.getWindow();
            // On API 19 and 20 only the translucent status flag is set; neither bar color is
            // applied on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Three of the four flag combinations style the window; each passes its own pair
                // of transparency booleans on to StatusBarHelper.applyStyle.
                if (isTransparentStatusBar && isTransparentNavigationBar) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    // The fourth argument tells the helper whether statusBarColor is 0;
                    // showWtStatusBarAndSystemBar is passed through unchanged.
                    StatusBarHelper.applyStyle(activity, true, true, statusBarColor == 0,showWtStatusBarAndSystemBar);
                    // Window bar colors only take effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    // set and the translucent flags cleared, hence the clear-then-add order in
                    // each branch.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (!isTransparentStatusBar && !isTransparentNavigationBar) {
                    // requestFeature throws if content is already set. That is ignored here so
                    // the bar colors are still applied.
                    try {
                        window.requestFeature(Window.FEATURE_NO_TITLE);
                    } catch (Exception ignored) {
                    }
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarHelper.applyStyle(activity, false, false, statusBarColor == 0,showWtStatusBarAndSystemBar);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (isTransparentNavigationBar && !isTransparentStatusBar) {
                    try {
                        window.requestFeature(Window.FEATURE_NO_TITLE);
                    } catch (Exception ignored) {
                    }
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarHelper.applyStyle(activity, false, true, statusBarColor == 0,showWtStatusBarAndSystemBar);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    // A transparent status bar with an opaque navigation bar changes nothing and
                    // also skips both color calls below.
                    return;
                }

                // 设置状态栏和导航栏颜色
                window.setStatusBarColor(statusBarColor);
                // The navigation bar takes the dark argument as its color, while the status bar
                // takes statusBarColor.
                window.setNavigationBarColor(dark);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

}
