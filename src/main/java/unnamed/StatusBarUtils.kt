package unnamed

import android.app.Activity
import android.os.Build
import android.view.View

/** Status bar styling. */
object StatusBarUtils {
    /** light = dark icons on a light status bar. */
    @JvmStatic
    fun setStatusBarStyle(activity: Activity, light: Boolean) {
        if (Build.VERSION.SDK_INT < 23) return
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility =
            if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    @JvmStatic
    fun setStatusBarMode(activity: Activity, light: Boolean) = setStatusBarStyle(activity, light)

    @JvmStatic
    fun setDarkMode(activity: Activity, dark: Boolean) = setStatusBarStyle(activity, dark)
}
