package unnamed

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener

/**
 * One-key login over the carrier SDK: prefetch the number, then show its auth page. Without a number the
 * screen is told onUnavailable and offers the SMS login.
 */
object QuickLoginHelper {
    private const val BUSINESS_ID = "sj"
    private var quickLogin: QuickLogin? = null

    fun init(context: Context) {
        QuickLoginManager.getInstance().withContext(context)
        quickLogin = QuickLogin.getInstance().apply { init(context.applicationContext, BUSINESS_ID) }
    }

    fun show(activity: Activity, callback: QuickLoginCallback) {
        // Without the SDK (set-up failed) the answer is the same, on the main thread like the SDK's.
        val login = quickLogin ?: return Handler(Looper.getMainLooper()).post { callback.onUnavailable() }.let {}
        login.prefetchMobileNumber(object : QuickLoginPreMobileListener {
            override fun onGetMobileNumberSuccess(ydToken: String?, mobileNumber: String?) {
                if (activity.isFinishing) return
                callback.onShow()
                login.onePass(object : QuickLoginTokenListener {
                    // The token is not exchanged here (api/login/onekey answers the number, not a login), so the
                    // user signs in on the account screen.
                    override fun onGetTokenSuccess(ydToken: String?, accessCode: String?) {
                        callback.onControlReleased()
                        callback.onOtherLoginClick()
                    }

                    override fun onGetTokenError(ydToken: String?, msg: String?) = callback.onError(-1)
                })
            }

            override fun onGetMobileNumberError(ydToken: String?, msg: String?) = callback.onUnavailable()
        })
    }

    fun close() {
        quickLogin?.quitActivity()
    }

    fun onLoginSucceeded() = close()
}
