/*
 * Gives a LinearLayout rounded-corner support through a RoundViewHelper. The radii are loaded from
 * XML at construction through initRadii and can later be replaced through setCornerRadii, which
 * uses setRadii instead. Size changes feed rebuildPath, and draw runs inside drawClipped.
 */
package com.obdario.sj.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obdario.sj.R

open class RoundLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @JvmField
    val helper = RoundViewHelper()

    init {
        loadAttributes(attrs)
    }

    override fun draw(canvas: Canvas) {
        // The platform LinearLayout drawing is done only through the lambda, on the canvas the
        // helper supplies.
        helper.drawClipped(canvas) { super.draw(it) }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.rebuildPath(w, h)
    }

    fun loadAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundLinearLayout,
            0, 0
        )
        try {
            // Arguments are passed in the order top-left, top-right, bottom-left, bottom-right,
            // and setCornerRadii below uses the same order.
            helper.initRadii(
                this,
                ta.getDimension(R.styleable.RoundLinearLayout_topLeftRadius,     0f),
                ta.getDimension(R.styleable.RoundLinearLayout_topRightRadius,    0f),
                ta.getDimension(R.styleable.RoundLinearLayout_bottomLeftRadius,  0f),
                ta.getDimension(R.styleable.RoundLinearLayout_bottomRightRadius, 0f)
            )
        } finally {
            ta.recycle()
        }
    }

    /**
     * Update all four corner radii.
     */
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        // This goes through setRadii rather than the initRadii call used during construction, and
        // passes this view along with all four values in one call.
        helper.setRadii(this, topLeft, topRight, bottomLeft, bottomRight)
    }
}
