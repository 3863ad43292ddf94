package unnamed

import android.graphics.drawable.GradientDrawable

/** A solid rounded rectangle used as a label background. */
class RoundBackgroundDrawable(radius: Int, color: Int) : GradientDrawable() {
    init {
        cornerRadius = radius.toFloat()
        setColor(color)
    }
}
