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
        // Moves the entry and shifts the ones between, so the list matches the notified move
        // for any two positions.
        getItems().add(toPosition, getItems().remove(fromPosition));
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
