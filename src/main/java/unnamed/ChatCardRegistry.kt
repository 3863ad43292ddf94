package unnamed

import android.content.Context

/** The invitation screen measures the screen through ScreenUtils. */
typealias ScreenUtils = ChatCardRegistry

/**
 * Screen metrics the chat and post cards are sized by.
 */
object ChatCardRegistry {
    @JvmStatic
    fun screenWidth(context: Context?): Int = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.widthPixels

    fun getScreenWidth(context: Context): Int = screenWidth(context)

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
