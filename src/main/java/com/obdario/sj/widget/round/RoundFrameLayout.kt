/*
 * Wraps a FrameLayout so that drawing and resizing pass through a RoundViewHelper. The init block
 * reads the top-left, top-right, bottom-left and bottom-right radii from XML, then every later
 * size change and draw pass goes to that same helper instance.
 */
package com.obdario.sj.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obdario.sj.R

open class RoundFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmField
    val helper = RoundViewHelper()

    init {
        // This relies on helper already being assigned by the initializer declared just above it.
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
        // Passing 0 for both default-style arguments means only the XML attributes and the theme
        // supply values.
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundFrameLayout,
            0, 0
        )
        try {
            helper.initRadii(
                this,
                ta.getDimension(R.styleable.RoundFrameLayout_topLeftRadius,     0f),
                ta.getDimension(R.styleable.RoundFrameLayout_topRightRadius,    0f),
                ta.getDimension(R.styleable.RoundFrameLayout_bottomLeftRadius,  0f),
                ta.getDimension(R.styleable.RoundFrameLayout_bottomRightRadius, 0f)
            )
        } finally {
            // The TypedArray is returned to the framework in finally, so it is released on both
            // success and failure.
            ta.recycle()
        }
    }
}
