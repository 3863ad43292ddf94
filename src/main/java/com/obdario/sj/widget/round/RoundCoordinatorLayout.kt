/*
 * Applies the same corner wiring to a CoordinatorLayout. The radii are read once at construction
 * into a RoundViewHelper, which then receives every size change and wraps every draw pass. Any
 * corner whose attribute is absent gets 0f.
 */
package com.obdario.sj.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.obdario.sj.R

class RoundCoordinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    @JvmField
    val helper = RoundViewHelper()

    init {
        loadAttributes(attrs)
    }

    override fun draw(canvas: Canvas) {
        // The lambda calls the CoordinatorLayout draw on whatever canvas the helper passes in, so
        // the platform drawing happens only inside drawClipped.
        helper.drawClipped(canvas) { super.draw(it) }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Super runs first so the layout finishes its own size handling before rebuildPath
        // receives the new w and h.
        super.onSizeChanged(w, h, oldw, oldh)
        helper.rebuildPath(w, h)
    }

    fun loadAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundCoordinatorLayout,
            0, 0
        )
        try {
            helper.initRadii(
                this,
                ta.getDimension(R.styleable.RoundCoordinatorLayout_topLeftRadius,     0f),
                ta.getDimension(R.styleable.RoundCoordinatorLayout_topRightRadius,    0f),
                ta.getDimension(R.styleable.RoundCoordinatorLayout_bottomLeftRadius,  0f),
                ta.getDimension(R.styleable.RoundCoordinatorLayout_bottomRightRadius, 0f)
            )
        } finally {
            // Recycling in finally releases the TypedArray even when initRadii throws.
            ta.recycle()
        }
    }
}
