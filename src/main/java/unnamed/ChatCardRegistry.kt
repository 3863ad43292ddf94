package unnamed

import android.content.Context

/**
 * Screen metrics the chat and post cards are sized by.
 */
object ChatCardRegistry {
    @JvmStatic
    fun screenWidth(context: Context?): Int = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.widthPixels

    /** Called as the media binders are made: the card widths follow the screen's, read once here. */
    private var cardWidth = 0

    @JvmStatic
    fun initialize(context: Context) {
        if (cardWidth == 0) cardWidth = screenWidth(context)
    }

    @JvmStatic
    fun registerCards(context: Context) = initialize(context)

    @JvmStatic
    fun registerBinders(context: Context) = initialize(context)

    @JvmStatic
    fun registerCardTypes(context: Context) = initialize(context)

    fun getScreenWidth(context: Context): Int = screenWidth(context)

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
