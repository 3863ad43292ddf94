/*
 * Limits the drag and swipe handling of a BaseDraggableModule to rows of view type 1. Every other
 * row gets no movement flags at all, and a dragged row may only be dropped over another row of
 * type 1, so the rest of the list stays in place.
 */
package com.obdario.sj.widget.drag;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback;

import com.chad.library.adapter.base.module.BaseDraggableModule;

public final class ServerListDragAndSwipeCallback extends DragAndSwipeCallback {

    public ServerListDragAndSwipeCallback(BaseDraggableModule draggableModule) {
        super(draggableModule);
    }

    public final boolean isDraggable(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getItemViewType() == 1;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        if (!isDraggable(viewHolder)) {
            // Zero drag flags and zero swipe flags, so the helper never starts either gesture on
            // this row.
            return makeMovementFlags(0, 0);
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    /** A server is dropped only among the servers, never over the rows around them. */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                               RecyclerView.ViewHolder target) {
        return isDraggable(target);
    }
}
