/*
 * Adapts a list of SettingItem entries into clickable single-title rows for a list dialog. Each
 * row is inflated from a fixed layout, its title and optional text colour come from the item at
 * the bound position, and a click forwards that position to the OnItemClickListener given at
 * construction. The list is kept by reference, not copied, so the adapter reads whatever the
 * caller's list holds at bind time.
 */
package com.obdario.sj.widget.wheel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.widget.SettingDialogRecyclerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.LayoutConstants;
import unnamed.ViewIdConstants;

public final class ListDialogRecyclerAdapter extends RecyclerView.Adapter<ListDialogRecyclerAdapter.SettingDialogViewHolder> {
    public final Context context;
    public final List<SettingDialogRecyclerAdapter.SettingItem> listData;
    public final OnItemClickListener listener;

    /**
     * Static accessor the click handler uses to reach listener; with a null listener, rows ignore
     * clicks.
     */
    public static final OnItemClickListener getListener(ListDialogRecyclerAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemCount() {
        return this.listData.size();
    }

    @Override
    public ListDialogRecyclerAdapter.SettingDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(LayoutConstants.item_recycler_list_dialog, parent, false);
        return new SettingDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListDialogRecyclerAdapter.SettingDialogViewHolder holder, final int position) {
        SettingDialogRecyclerAdapter.SettingItem item = this.listData.get(position);
        holder.getTitleView().setText(item.getTitle());
        // A null text colour restores the TextView's colour from the layout.
        Number textColor = item.getTextColor();
        if (textColor != null) {
            // intValue keeps the low 32 bits, so a long 0xFFFF0000 still yields the same ARGB
            // colour int, -65536.
            int color = textColor.intValue();
            holder.getTitleView().setTextColor(color);
        } else {
            holder.getTitleView().setTextColor(holder.defaultTextColors);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The index reported is the position captured when this row was last bound.
                OnItemClickListener listener = ListDialogRecyclerAdapter.getListener(ListDialogRecyclerAdapter.this);
                if (listener != null) {
                    listener.onItemClick(position);
                }

            }
        });
    }

    public ListDialogRecyclerAdapter(Context context, List<SettingDialogRecyclerAdapter.SettingItem> listData, OnItemClickListener listener) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listData, "listData");
        this.context = context;
        this.listData = listData;
        this.listener = listener;
    }

    public final class SettingDialogViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        private final ColorStateList defaultTextColors;

        public final TextView getTitleView() {
            return this.titleView;
        }

        public SettingDialogViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a TextView with this id; otherwise the cast or the
            // getTextColors call fails.
            View view = itemView.findViewById(ViewIdConstants.title);
            this.titleView = (TextView)view;
            // Captured once from the freshly inflated layout, before any bind changes it, so
            // recycled rows can be reset to the layout's colours.
            this.defaultTextColors = this.titleView.getTextColors();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int selectIndex);
    }
}
