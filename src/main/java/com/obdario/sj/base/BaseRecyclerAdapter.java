/*
 * RecyclerView adapter base that holds items in a list. Replace, append and clear send matching
 * change notifications, and a click listener gets the clicked view and its position.
 */
package com.obdario.sj.base;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 列表基类
 *
 */
public abstract class BaseRecyclerAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public void replaceItems(List<? extends T> data) {
        this.items.clear();
        // An empty list makes appendItems return early, so the notifyDataSetChanged call that
        // follows still reports the cleared list.
        this.appendItems(data);
        this.notifyDataSetChanged();
    }

    @Nullable
    public T getItem(int position) {
        // Positions past the end yield null; negative positions are not checked and make get
        // throw.
        return position < this.items.size() ? (T) this.items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        View itemView = holder.itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The listener is read at click time, so one set after binding still applies;
                // position is the value captured when the row was bound.
                Function2 listener = BaseRecyclerAdapter.getClickListener(BaseRecyclerAdapter.this);
                if (listener != null) {
                    listener.invoke(v, position);
                }
            }
        });
    }

    public List<T> getItems() {
        return this.items;
    }

    public void appendItems(List<? extends T> cells) {
        // Empty input returns before any notification; null input throws here.
        if (cells.isEmpty()) {
            return;
        }

        this.items.addAll(cells);
        // The start index is the new size minus the added count; for example, 3 existing items
        // plus 2 new ones notify an insert at 3 with count 2.
        this.notifyItemRangeInserted(this.items.size() - cells.size(), cells.size());
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public Function2<? super View, ? super Integer, Unit> clickListener;

    public List<T> items = new ArrayList<>();

    public void setClickListener(@Nullable Function2<? super View, ? super Integer, Unit> listener) {
        this.clickListener = listener;
    }

    public static final Function2 getClickListener(BaseRecyclerAdapter adapter) {
        return adapter.clickListener;
    }
}
