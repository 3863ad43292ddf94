/*
 * Draws a row of dot views that mirror a ViewPager2's pages. setViewPager2 rebuilds one child per
 * adapter item, and setCurrentItem then marks only the child at the given index as selected, so
 * the dot drawable can show the current page. setViewPager2 must run first, because setCurrentItem
 * only walks the children that already exist; the row does not listen to the pager on its own.
 */
package com.obdario.sj.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import unnamed.Drawables
import unnamed.Styleables

class SimpleViewPager2Indicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tag = "SimpleViewPager2"
    private var itemSize: Int
    private var itemSpace: Int

    init {
        orientation = HORIZONTAL
        setBackgroundColor(Color.TRANSPARENT)

        val ta = context.obtainStyledAttributes(attrs, Styleables.SimpleViewPager2Indicator)
        // When the attributes are absent these defaults are raw pixels, 8 and 12, not dp, because
        // getDimensionPixelSize returns the default unchanged.
        itemSize = ta.getDimensionPixelSize(Styleables.SimpleViewPager2Indicator_size, 8)
        itemSpace = ta.getDimensionPixelSize(Styleables.SimpleViewPager2Indicator_space, 12)
        ta.recycle()
    }

    /***
     * 初始化指示器
     */
    fun setViewPager2(viewPager2: ViewPager2) {

        // With no adapter set, the call returns without clearing the existing dots.
        viewPager2.adapter?.let { adapter ->
            removeAllViews()
            for (i in 0 until adapter.getItemCount()) {
                val indicatorLayout = View(context)
                indicatorLayout.setBackgroundResource(Drawables.bg_indicator)
                addView(indicatorLayout)
                val params = indicatorLayout.layoutParams as LayoutParams
                params.leftMargin = itemSpace
                params.width = itemSize
                params.height = itemSize
            }

        }

    }

    /***
     * 设置选中的指示点
     */
    fun setCurrentItem(index: Int) {
        Log.d(tag, "setCurrentItem: $index")
        val count = childCount
        for (i in 0 until count) {
            getChildAt(i)?.isSelected = i == index
            Log.d(tag, "setCurrentItem: $index selected")
        }
    }

}
