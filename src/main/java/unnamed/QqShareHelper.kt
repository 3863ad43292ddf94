package unnamed

import android.app.Activity
import android.content.Context
import com.tencent.tauth.Tencent

/** QQ login over the QQ SDK; the result comes back through Tencent.onActivityResultData. */
object QqShareHelper {
    private const val APP_ID = "YOUR_QQ_APP_ID"
    private var tencent: Tencent? = null

    fun createClient(context: Context) {
        tencent = Tencent.createInstance(APP_ID, context.applicationContext)
    }

    fun isInstalled(activity: Activity) = tencent?.isQQInstalled(activity) == true

    fun authorize(activity: Activity, callback: QqLoginCallback) {
        tencent?.login(activity, "all", callback)
    }
}
