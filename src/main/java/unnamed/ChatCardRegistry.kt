package unnamed

import android.content.Context

/**
 * Screen metrics the chat and post cards are sized by.
 */
object ChatCardRegistry {
    @JvmStatic
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenWidth(context: Context): Int = screenWidth(context)

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
