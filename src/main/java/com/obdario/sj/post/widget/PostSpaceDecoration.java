/*
 * Adds horizontal gaps between RecyclerView items. The first item gets edgeSpacing on its left and
 * the last gets it on its right. Each inner boundary gets halfSpacing from both neighbours. Top
 * and bottom offsets stay zero.
 */
package com.obdario.sj.post.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PostSpaceDecoration extends RecyclerView.ItemDecoration {

    public final int edgeSpacing;
    public final int spacing;
    public final int halfSpacing;

    public PostSpaceDecoration(int edgeSpacing, int spacing) {
        this.edgeSpacing = edgeSpacing;
        this.spacing = spacing;
        // Integer division rounds down, so a spacing of 5 gives 2 per side and a gap of 4 between
        // neighbours.
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);

        // Outer edges of the first and last items get the edge spacing; neighbours share half the gap each.
        if (position == 0) {
            outRect.set(edgeSpacing, 0, halfSpacing, 0);
        } else if (position == adapter.getItemCount() - 1) {
            outRect.set(halfSpacing, 0, edgeSpacing, 0);
        } else {
            outRect.set(halfSpacing, 0, halfSpacing, 0);
        }
    }
}
