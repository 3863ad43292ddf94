/*
 * Adds helper-driven corner radii to a RadioGroup. Attributes are read into a RoundViewHelper at
 * construction, each size change calls rebuildPath with the new dimensions, and draw runs the
 * RadioGroup drawing through drawClipped.
 */
package com.obdario.sj.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RadioGroup
import com.obdario.sj.R

open class RoundRadioGroup(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {

    @JvmField
    val helper = RoundViewHelper()

    init {
        loadAttributes(attrs)
    }

    override fun draw(canvas: Canvas) {
        helper.drawClipped(canvas) { super.draw(it) }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The new w and h are given to the helper after the RadioGroup has processed the size
        // change.
        helper.rebuildPath(w, h)
    }

    fun loadAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundRadioGroup,
            0, 0
        )
        try {
            helper.initRadii(
                this,
                ta.getDimension(R.styleable.RoundRadioGroup_topLeftRadius,     0f),
                ta.getDimension(R.styleable.RoundRadioGroup_topRightRadius,    0f),
                ta.getDimension(R.styleable.RoundRadioGroup_bottomLeftRadius,  0f),
                ta.getDimension(R.styleable.RoundRadioGroup_bottomRightRadius, 0f)
            )
        } finally {
            // Recycling in finally frees the TypedArray whether or not initRadii succeeds.
            ta.recycle()
        }
    }
}
