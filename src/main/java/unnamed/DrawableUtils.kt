package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat

/** Shape drawables built in code. */
object DrawableUtils {
    /** A filled circle of the given colour, sizeDp across. */
    fun createCircle(context: Context, colorRes: Int, sizeDp: Float): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, colorRes))
            val px = DensityUtils.dp2px(context, sizeDp)
            setSize(px, px)
        }

    /** A filled rectangle of the given colour with corners of radiusDp. */
    @JvmStatic
    fun createRoundDrawable(context: Context, colorRes: Int, radiusDp: Float): GradientDrawable =
        GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, colorRes))
            cornerRadius = DensityUtils.dp2px(context, radiusDp).toFloat()
        }
}
