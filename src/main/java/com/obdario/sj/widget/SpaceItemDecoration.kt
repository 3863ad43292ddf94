package com.obdario.sj.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.DensityUtils

/** Leaves [space] dp between a list's items: below each (orientation 1, vertical) or after each (0, horizontal). */
class SpaceItemDecoration(context: Context, private val orientation: Int, val space: Float) : RecyclerView.ItemDecoration() {
    private val spacePx = DensityUtils.dpToPx(context, space)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) return
        if (orientation == 0) outRect.right = spacePx else outRect.bottom = spacePx
    }
}
