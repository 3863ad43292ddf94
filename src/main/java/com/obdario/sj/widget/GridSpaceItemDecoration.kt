/*
 * Sets offsets for each grid cell: the given edge insets on sides that touch the grid's outer
 * edge, and half the spacing on inner sides, so two neighbours together leave the full spacing.
 * Edges are found from the adapter position and span count.
 */
package com.obdario.sj.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration(
    private val edgeInsets: Rect,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.layoutManager !is GridLayoutManager || parent.adapter == null) {
            return
        }
        val layoutManager = parent.layoutManager as GridLayoutManager
        val columnCount = layoutManager.spanCount
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        // A view with no adapter position, for example one being removed, keeps the default
        // offsets.
        if (childAdapterPosition == -1) {
            return
        }
        val isTopEdge = childAdapterPosition < columnCount
        // The bottom row is the row of the last item. For example, 3 columns and 7 items put only
        // position 6 in row 2, so positions 3 to 5 get half spacing below.
        val isBottomEdge = childAdapterPosition / columnCount == parent.adapter!!.itemCount.dec() / columnCount
        val isLeftEdge = childAdapterPosition % columnCount == 0
        val isRightEdge = (childAdapterPosition + 1) % columnCount == 0
        outRect.left = if (isLeftEdge) edgeInsets.left else horizontalSpacing / 2
        outRect.right = if (isRightEdge) edgeInsets.right else horizontalSpacing / 2
        outRect.top = if (isTopEdge) edgeInsets.top else verticalSpacing / 2
        outRect.bottom = if (isBottomEdge) edgeInsets.bottom else verticalSpacing / 2
    }
}
