/*
 * Lays out labels made by setData in left-to-right rows, wrapping to a new row when the next label
 * would pass the width. A 6dp gap separates labels and rows. onMeasure and onLayout repeat the
 * same wrapping walk, so their rules must stay in step, or labels would be placed outside the
 * measured height.
 */
package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.obdario.sj.R

/** Labels, each with an optional icon before its text, laid out in rows that wrap. */
class TextFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /** iconRes -1: no icon. */
    class TextItem(val text: String?, val iconRes: Int)

    /**
     * The 6dp gap is converted to pixels; at density 2 it is 12px. It also sets the labels'
     * padding: 12px vertically and 24px horizontally.
     */
    private val gap = (6 * resources.displayMetrics.density).toInt()

    fun setData(items: List<TextItem>) {
        /**
         * Each call replaces every label.
         */
        removeAllViews()
        for (item in items) addView(TextView(context).apply {
            text = item.text
            setTextColor(resources.getColor(R.color.C2))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(gap * 2, gap, gap * 2, gap)
            setBackgroundResource(R.drawable.c10_corner6_bg)
            compoundDrawablePadding = gap / 2
            if (item.iconRes != -1) setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The x > 0 check puts a label wider than the row on a row by itself instead of
            // wrapping before it. For example, with width 300, gap 12 and labels 200 and 150 wide,
            // the second label would start at 212, and 212 + 150 > 300, so it wraps.
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            // The gap is added after every label, but the wrap test ignores the gap trailing the
            // last label in a row.
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The width is always the spec's size. The height is the last row's top plus its tallest
        // label, or 0 with no children.
        setMeasuredDimension(width, y + rowHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > r - l) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            // Positions are relative to this view, and padding is not applied.
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
