/*
 * Sets the status bar's colour, transparency and icon shade on an activity's window. Many public
 * methods are aliases that end in setLightStatusBar(window, light), which flips only the
 * light-status-bar flag. Others end in setTransparent(activity), which clears the bar colour and
 * lets the layout extend under it. translucent and setStatusBarTransparent run those two steps in
 * that order.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.view.View

/** Status bar styling. */
object StatusBarUtils {
    /** light = dark icons on a light status bar. */
    @JvmStatic
    fun setStatusBarStyle(activity: Activity, light: Boolean) = setLightStatusBar(activity.window, light)

    @JvmStatic
    fun setStatusBarMode(activity: Activity, light: Boolean) = setStatusBarStyle(activity, light)

    @JvmStatic
    fun setStatusBarLightMode(activity: Activity, light: Boolean) = setStatusBarStyle(activity, light)

    @JvmStatic
    fun applyStatusBarMode(activity: Activity, light: Boolean) = setStatusBarStyle(activity, light)

    /** Content drawn under a transparent status bar. */
    @JvmStatic
    fun setTransparent(activity: Activity) {
        activity.window.statusBarColor = android.graphics.Color.TRANSPARENT
        val decor = activity.window.decorView
        // OR-ing keeps flags already set, such as a light status bar. LAYOUT_STABLE keeps the
        // content insets fixed when the bars show or hide.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    @JvmStatic
    fun getStatusBarHeight(context: android.content.Context): Int {
        // Looks up the platform's own dimension by name; a missing id (0) gives a height of 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun setLightStatusBar(activity: Activity, light: Boolean) = setLightStatusBar(activity.window, light)

    /** light = dark icons, for a light background. */
    @JvmStatic
    fun setLightStatusBar(window: android.view.Window, light: Boolean) {
        // The light-status-bar flag exists from API 23 (M) on. Below that the call does nothing,
        // and the icons keep their default shade.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility =
            if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** A transparent status bar over the content, with dark icons when light. */
    @JvmStatic
    fun translucent(activity: Activity, light: Boolean) {
        setTransparent(activity)
        setStatusBarStyle(activity, light)
    }

    @JvmStatic
    fun setTransparent(activity: Activity, light: Boolean) = translucent(activity, light)

    /**
     * Here dark means dark icons: true sets the light-status-bar flag, the same as light = true in
     * the other methods.
     */
    @JvmStatic
    fun setDarkMode(activity: Activity, dark: Boolean) = setStatusBarStyle(activity, dark)

    @JvmStatic
    fun setStatusBarTransparent(activity: Activity, light: Boolean = false) {
        setTransparent(activity)
        setStatusBarStyle(activity, light)
    }

    @JvmStatic
    fun setStatusBarDarkFont(activity: Activity, dark: Boolean) = setStatusBarStyle(activity, dark)

    @JvmStatic
    fun setLightMode(activity: Activity, light: Boolean) = setStatusBarStyle(activity, light)

    @JvmStatic
    fun setStatusBar(window: android.view.Window, light: Boolean) = setLightStatusBar(window, light)

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        // Only the colour changes. No layout or light-icon flags are touched, so any flags that
        // setTransparent set stay as they were.
        activity.window.statusBarColor = color
    }

    @JvmStatic
    fun setColor(activity: Activity, color: Int) = setStatusBarColor(activity, color)
}
