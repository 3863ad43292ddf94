/*
 * Holds one QQ SDK client and forwards login, the install check and shares to it.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

/** QQ login and share over the QQ SDK; a login's result comes back through Tencent.onActivityResultData. */
object QqShareHelper {
    private const val APP_ID = "YOUR_QQ_APP_ID"
    private var tencent: Tencent? = null

    /**
     * Call this first. Until then tencent is null, every other call does nothing, and isInstalled
     * returns false.
     */
    fun createClient(context: Context) {
        // Uses the application context so the client does not hold on to an activity.
        tencent = Tencent.createInstance(APP_ID, context.applicationContext)
    }

    fun isInstalled(activity: Activity) = tencent?.isQQInstalled(activity) == true

    fun authorize(activity: Activity, callback: QqLoginCallback) {
        tencent?.login(activity, "all", callback)
    }

    fun shareToQq(activity: Activity, params: Bundle, listener: IUiListener) {
        tencent?.shareToQQ(activity, params, listener)
    }

    fun shareToQzone(activity: Activity, params: Bundle, listener: IUiListener) {
        tencent?.shareToQzone(activity, params, listener)
    }
}
