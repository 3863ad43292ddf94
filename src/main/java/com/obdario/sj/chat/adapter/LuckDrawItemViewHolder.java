/*
 * Row holder that looks up the image, title and content views once when the row is created, so
 * binding never repeats findViewById.
 */
package com.obdario.sj.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;

public final class LuckDrawItemViewHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final TextView titleView;
    public final TextView contentView;

    public LuckDrawItemViewHolder(View view) {
        super(view);
        // findViewById returns null when the layout lacks an id; LuckDrawItemAdapter null-checks
        // the two text views but not this image view.
        this.imageView = (ImageView) view.findViewById(R.id.image);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.contentView = (TextView) view.findViewById(R.id.content);
    }

    public final TextView getContentView() {
        return this.contentView;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
