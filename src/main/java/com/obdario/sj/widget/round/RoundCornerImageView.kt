/*
 * Applies the rounded-corner helper to an AppCompatImageView. Four radii come from XML at
 * construction, and each size change is forwarded to RoundViewHelper.rebuildPath. Everything the
 * view draws, including the image, passes through helper.drawClipped. The class is open, so
 * subclasses inherit this wiring.
 */
package com.obdario.sj.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.obdario.sj.R

open class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    @JvmField
    val helper = RoundViewHelper()

    init {
        loadAttributes(attrs)
    }

    override fun draw(canvas: Canvas) {
        helper.drawClipped(canvas) { super.draw(it) }
    }

    /**
     * This is declared public rather than protected, which lets code outside the view call it
     * directly with sizes.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.rebuildPath(w, h)
    }

    fun loadAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundCornerImageView,
            0, 0
        )
        try {
            // getDimension converts dp or sp values to pixels and returns 0f when an attribute is
            // not set in XML.
            helper.initRadii(
                this,
                ta.getDimension(R.styleable.RoundCornerImageView_topLeftRadius,     0f),
                ta.getDimension(R.styleable.RoundCornerImageView_topRightRadius,    0f),
                ta.getDimension(R.styleable.RoundCornerImageView_bottomLeftRadius,  0f),
                ta.getDimension(R.styleable.RoundCornerImageView_bottomRightRadius, 0f)
            )
        } finally {
            ta.recycle()
        }
    }
}
