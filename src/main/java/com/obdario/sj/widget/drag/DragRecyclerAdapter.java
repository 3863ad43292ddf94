package com.obdario.sj.widget.drag;

import android.content.Context;

import com.obdario.sj.base.BaseRecyclerAdapter;

import java.util.Collections;

import unnamed.ItemTouchHelperAdapter;

public abstract class DragRecyclerAdapter<T, K extends DragViewHolder> extends BaseRecyclerAdapter<T, K> implements ItemTouchHelperAdapter {

    public DragRecyclerAdapter(Context context) {
        super();
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // Swaps the two entries rather than shifting the ones between, so the list and the
        // notified move agree only when the two positions are neighbours.
        Collections.swap(getItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public void removeItem(int adapterPosition) {
        // The same position drives removal and notification, so the list must not change before
        // this call.
        getItems().remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

}
