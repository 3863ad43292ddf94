/*
 * Converts dp and sp to pixels using the display metrics of the given context, or of the system
 * resources when the context is null. Every dp alias ends in dpToPx.
 */
package unnamed

import android.content.Context
import android.util.TypedValue

/** dp to pixels. */
object DensityUtils {
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        // toInt() truncates rather than rounds, so 1.5 dp at density 2.625 gives 3.9375 px and
        // becomes 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    @JvmStatic
    fun dip2px(context: Context?, dp: Float) = dpToPx(context, dp)

    @JvmStatic
    fun dp2px(context: Context?, dp: Float) = dpToPx(context, dp)

    /**
     * Goes through the Int result, so the float keeps that truncation and has no fraction.
     */
    @JvmStatic
    fun dp2pxFloat(context: Context?, dp: Float) = dpToPx(context, dp).toFloat()

    @JvmStatic
    fun dpToPxFloat(context: Context?, dp: Float) = dp2pxFloat(context, dp)

    /** dp to pixels at the display's density. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = dpToPx(null, dp)

    @JvmStatic
    fun dp(context: Context?, dp: Float) = dpToPx(context, dp)

    @JvmStatic
    fun dp(dp: Float) = dpToPx(null, dp)

    @JvmStatic
    fun systemDp2px(dp: Float) = dpToPx(null, dp)

    /** sp to pixels at the display's scale. */
    @JvmStatic
    fun spToPx(context: Context?, sp: Float): Float {
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        // Unlike the dp methods, this keeps the fraction and follows the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)
    }

    @JvmStatic
    fun dp2px(dp: Float) = dpToPx(null, dp)
}
