/*
 * Wraps a RecyclerView so its whole draw pass, including the scrolled items, runs inside
 * RoundViewHelper.drawClipped. Corner radii come from XML at construction, and the helper is
 * handed each new width and height from onSizeChanged.
 */
package com.obdario.sj.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R

open class RoundRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    @JvmField
    val helper = RoundViewHelper()

    init {
        loadAttributes(attrs)
    }

    override fun draw(canvas: Canvas) {
        // The lambda passes the helper's canvas to RecyclerView.draw, so item decorations and
        // children are drawn only within that call.
        helper.drawClipped(canvas) { super.draw(it) }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.rebuildPath(w, h)
    }

    fun loadAttributes(attrs: AttributeSet?) {
        // Values come only from the XML attributes and the theme, because both default-style
        // arguments are 0.
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundRecyclerView,
            0, 0
        )
        try {
            helper.initRadii(
                this,
                ta.getDimension(R.styleable.RoundRecyclerView_topLeftRadius,     0f),
                ta.getDimension(R.styleable.RoundRecyclerView_topRightRadius,    0f),
                ta.getDimension(R.styleable.RoundRecyclerView_bottomLeftRadius,  0f),
                ta.getDimension(R.styleable.RoundRecyclerView_bottomRightRadius, 0f)
            )
        } finally {
            // The finally block makes sure the TypedArray is recycled on every path out of the
            // try.
            ta.recycle()
        }
    }
}
