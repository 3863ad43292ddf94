/*
 * RecyclerView adapter that inflates item_luckdraw into a LuckDrawItemViewHolder and binds each
 * LuckDrawItem from its items list by position. The list is exposed and mutable; nothing here
 * calls a notify method, so callers that change it must notify the adapter themselves.
 */
package com.obdario.sj.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.im.entity.LuckDrawItem;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

public final class LuckDrawItemAdapter extends RecyclerView.Adapter<LuckDrawItemViewHolder> {
    public final List<LuckDrawItem> items = new ArrayList<>();

    public final List<LuckDrawItem> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(LuckDrawItemViewHolder holder, int position) {
        LuckDrawItem item = this.items.get(position);
        TextView titleView = holder.getTitleView();
        if (titleView != null) {
            // Joins luck_title and luck_num with an asterisk; for example title Gold and count 3
            // gives Gold*3.
            titleView.setText(item.getLuck_title() + "*" + item.getLuck_num());
        }
        TextView contentView = holder.getContentView();
        if (contentView != null) {
            contentView.setText(item.getLuck_name());
        }
        // Glide is tied to the row view and center-crops the image; unlike the text views, the
        // image view is not null-checked.
        Glide.with(holder.itemView).load(item.getItem_img()).transform(new CenterCrop()).apply(new RequestOptions()).into(holder.getImageView());
    }

    @Override
    public LuckDrawItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_luckdraw, viewGroup, false);
        return new LuckDrawItemViewHolder(inflate);
    }
}
