package unnamed

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device is online, from the active network. */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** The active network's kind: "wifi", "mobile", "none". */
    @JvmStatic
    fun getNetworkType(context: Context?): String {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo?.takeIf { it.isConnected } ?: return "none"
        return if (info.type == ConnectivityManager.TYPE_WIFI) "wifi" else "mobile"
    }
}
