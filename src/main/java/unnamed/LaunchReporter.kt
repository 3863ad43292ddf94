package unnamed

import android.content.Context

/**
 * Launch statistics: how the app was opened (first, push, normal, deeplink) and whether a stored login let it
 * skip the SMS login.
 */
object LaunchReporter {
    @JvmStatic
    fun report(context: Context, type: String, noSms: Boolean) {
        val builder = Analytics.event("zmsj_launch")
        builder.setAction(type)
        builder.setLabel(if (noSms) "nosms" else "sms")
        builder.send()
    }
}
