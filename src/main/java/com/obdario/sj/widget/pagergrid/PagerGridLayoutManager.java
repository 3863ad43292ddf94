/*
 * Places items in pages of rows × columns equal cells, each page filling the padded area, with
 * pages set side by side and scrolled by a pixel offset. onLayoutChildren recounts pages, clamps
 * the offset and calls fill. scrollHorizontallyBy moves the offset within bounds and calls fill
 * again. fill lays out only cells that reach into the view and finds the page nearest the offset,
 * telling the listener when it changes. PagerGridSnapHelper reads onePageSize, pageStart and
 * getOffset.
 */
package com.obdario.sj.widget.pagergrid;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays its items out in pages of rows x columns that follow one another sideways (HORIZONTAL), each page as wide
 * as the list; tells its listener how many pages there are and which one is shown.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    /**
     * Only HORIZONTAL allows scrolling, and no vertical scrolling is provided.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    private int offset;
    /**
     * Starting at -1 makes the first layout report both the page count and the page index, even
     * when the count is 0.
     */
    private int pageCount = -1;
    private int pageIndex = -1;
    private OnPageChangeListener pageListener;

    public interface OnPageChangeListener {
        void onPageSizeChanged(int pageCount);

        void onPageSelect(int lastPageIndex, int curPageIndex);
    }

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
    }

    public void setPageListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    int onePageSize() {
        return rows * columns;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Where the page of the item at [position] starts, in scrolled pixels. */
    int pageStart(int position) {
        // For example, with a 2 × 4 page of 8 items, position 13 is on page 1, which starts one
        // page width in.
        return position / onePageSize() * pageWidth();
    }

    int getOffset() {
        return offset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        // This is ceiling division. For example, 17 items at 8 a page give 3 pages, and 0 items
        // give 0.
        int pages = (count + onePageSize() - 1) / onePageSize();
        if (pages != pageCount) {
            pageCount = pages;
            if (pageListener != null) pageListener.onPageSizeChanged(pages);
        }
        // The offset is kept within 0 and the last page's start after the item count or the size
        // changes; with no pages it is 0.
        offset = Math.max(0, Math.min(offset, Math.max(0, pages - 1) * pageWidth()));
        fill(recycler, count);
    }

    /** Lays out the items that show at the current offset. */
    private void fill(RecyclerView.Recycler recycler, int count) {
        // Every pass scraps all views and rebuilds only the visible cells.
        detachAndScrapAttachedViews(recycler);
        // Integer division leaves any remainder pixels unused at the right and bottom.
        int width = pageWidth(), cellWidth = width / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < count; i++) {
            int index = i % onePageSize();
            // For example, with width 400, 4 columns (cells 100 wide), no padding and offset 0,
            // item 9 is index 1 on page 1, so left = 400 + 100 = 500.
            int left = getPaddingLeft() + pageStart(i) + index % columns * cellWidth - offset;
            // Cells lying wholly outside the view are skipped without being bound.
            if (left + cellWidth <= 0 || left >= getWidth()) continue;
            int top = getPaddingTop() + index / columns * cellHeight;
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
        // This drops scrapped views that were not reused in this pass.
        recycler.clear();
        // The page is rounded to the nearest one. For example, width 400 and offset 250 give (250
        // + 200)/400 = 1.
        int page = width > 0 ? (offset + width / 2) / width : 0;
        if (page != pageIndex) {
            int last = pageIndex;
            pageIndex = page;
            if (pageListener != null) pageListener.onPageSelect(last, page);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, pageCount - 1) * pageWidth();
        // The amount consumed is clamped so the offset stays in range. For example, offset 100 and
        // dx −300 consume −100, and returning less than dx tells RecyclerView an edge was hit.
        int consumed = Math.max(-offset, Math.min(dx, max - offset));
        offset += consumed;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // The offset jumps to the start of the position's page, and onLayoutChildren then clamps
        // it and fills.
        offset = pageStart(position);
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Only the direction is given: the sign of the distance to the target page's start. The
        // scroller moves that way until the target view is laid out.
        return new PointF(Integer.signum(pageStart(targetPosition) - offset), 0);
    }
}
