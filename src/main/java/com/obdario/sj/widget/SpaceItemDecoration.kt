package com.obdario.sj.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.DensityUtils

/**
 * Leaves space (in dp) after every item but the last: to its right for orientation 0 (horizontal),
 * below it for orientation 1 (vertical).
 */
class SpaceItemDecoration(context: Context, private val orientation: Int, val space: Float) : RecyclerView.ItemDecoration() {

    private val spacePx = DensityUtils.dp2px(context, space)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= count - 1) return
        if (orientation == RecyclerView.HORIZONTAL) outRect.right = spacePx else outRect.bottom = spacePx
    }
}
