/*
 * Gives a ConstraintLayout four configurable corner radii by routing its work through a
 * RoundViewHelper. The init block reads the radii from XML and passes them to the helper.
 * onSizeChanged hands the helper each new size, and draw runs the normal ConstraintLayout drawing
 * inside the helper's drawClipped call.
 */
package com.obdario.sj.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.obdario.sj.R

class RoundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @JvmField
    val helper = RoundViewHelper()

    /**
     * This block must stay below the helper declaration, because Kotlin runs property initializers
     * and init blocks in order and helper would otherwise still be null here.
     */
    init {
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
        // Both default-style arguments are 0, so values come only from the XML attributes and the
        // theme, never from the constructor's defStyleAttr.
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundConstraintLayout,
            0, 0
        )
        try {
            helper.initRadii(
                this,
                ta.getDimension(R.styleable.RoundConstraintLayout_topLeftRadius,     0f),
                ta.getDimension(R.styleable.RoundConstraintLayout_topRightRadius,    0f),
                ta.getDimension(R.styleable.RoundConstraintLayout_bottomLeftRadius,  0f),
                ta.getDimension(R.styleable.RoundConstraintLayout_bottomRightRadius, 0f)
            )
        } finally {
            ta.recycle()
        }
    }
}
