package com.obdario.sj.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import com.obdario.sj.widget.round.RoundCornerImageView

/** An image clipped to rounded corners (the colour swatch of a settings row). */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundCornerImageView(context, attrs, defStyleAttr) {
    /** Fills the clipped image with one colour (a role's colour). */
    fun setCircleBackgroundColor(color: Int) = setImageDrawable(ColorDrawable(color))
}
