/*
 * Uses the page geometry that PagerGridLayoutManager exposes. The snap target is always the first
 * item of a page, and the distance is that page's start minus the current offset, horizontal only.
 */
package com.obdario.sj.widget.pagergrid;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/** Snaps a PagerGridLayoutManager's list to the start of a page: the nearest one, or the next one a fling points at. */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager grid = (PagerGridLayoutManager) layoutManager;
        return new int[]{grid.pageStart(grid.getPosition(targetView)) - grid.getOffset(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        PagerGridLayoutManager grid = (PagerGridLayoutManager) layoutManager;
        int width = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        if (width <= 0) return null;
        // The nearest page is found by rounding the offset. Returns null when that page's first
        // item is not laid out.
        return grid.findViewByPosition((grid.getOffset() + width / 2) / width * grid.onePageSize());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager grid = (PagerGridLayoutManager) layoutManager;
        int width = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        int count = grid.getItemCount();
        if (width <= 0 || count == 0) return RecyclerView.NO_POSITION;
        // Takes the page under the offset's left edge, plus one for a rightward fling (positive
        // velocity). For example, width 400, offset 450 and a rightward fling give page 2.
        int page = grid.getOffset() / width + (velocityX > 0 ? 1 : 0);
        int last = (count - 1) / grid.onePageSize();
        // The page is clamped to the last one, which holds the final item.
        return Math.max(0, Math.min(page, last)) * grid.onePageSize();
    }
}
