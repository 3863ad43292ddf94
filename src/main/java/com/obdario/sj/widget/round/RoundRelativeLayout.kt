/*
 * Adds helper-based corner radii to a RelativeLayout. At construction the four radii are read from
 * XML into a RoundViewHelper through initRadii. Afterwards, setCornerRadiiPerCorner can change
 * them one corner at a time through setCornerRadius. Size changes go to rebuildPath, and draw runs
 * inside drawClipped.
 */
package com.obdario.sj.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.obdario.sj.R

open class RoundRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    @JvmField
    val helper = RoundViewHelper()

    init {
        // The helper is already assigned at this point because its initializer is declared above
        // this block.
        loadAttributes(attrs)
    }

    override fun draw(canvas: Canvas) {
        helper.drawClipped(canvas) { super.draw(it) }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.rebuildPath(w, h)
    }

    fun loadAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundRelativeLayout,
            0, 0
        )
        try {
            // A missing attribute yields 0f for that corner, and the others are unaffected.
            helper.initRadii(
                this,
                ta.getDimension(R.styleable.RoundRelativeLayout_topLeftRadius,     0f),
                ta.getDimension(R.styleable.RoundRelativeLayout_topRightRadius,    0f),
                ta.getDimension(R.styleable.RoundRelativeLayout_bottomLeftRadius,  0f),
                ta.getDimension(R.styleable.RoundRelativeLayout_bottomRightRadius, 0f)
            )
        } finally {
            ta.recycle()
        }
    }

    /**
     * Update each corner radius individually at runtime.
     */
    fun setCornerRadiiPerCorner(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        // Each corner gets its own setCornerRadius call tagged with a Corner value, in the fixed
        // order top-left, top-right, bottom-left, bottom-right. The Int arguments are widened to
        // Float, so topLeft 12 becomes 12.0f for TOP_LEFT.
        helper.setCornerRadius(this, topLeft.toFloat(),     RoundViewHelper.Corner.TOP_LEFT)
        helper.setCornerRadius(this, topRight.toFloat(),    RoundViewHelper.Corner.TOP_RIGHT)
        helper.setCornerRadius(this, bottomLeft.toFloat(),  RoundViewHelper.Corner.BOTTOM_LEFT)
        helper.setCornerRadius(this, bottomRight.toFloat(), RoundViewHelper.Corner.BOTTOM_RIGHT)
    }
}
