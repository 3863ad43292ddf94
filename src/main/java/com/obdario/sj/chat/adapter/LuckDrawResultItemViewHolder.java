/*
 * Row holder that caches a title view, a ZmLinkedTextView span and a content view, each looked up
 * once when the row is created.
 */
package com.obdario.sj.chat.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.widget.ZmLinkedTextView;

public final class LuckDrawResultItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final ZmLinkedTextView spanView;
    public final TextView contentView;

    public LuckDrawResultItemViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.title);
        // The span view in the layout must really be a ZmLinkedTextView, or this cast throws
        // ClassCastException during construction.
        this.spanView = (ZmLinkedTextView) view.findViewById(R.id.span);
        this.contentView = (TextView) view.findViewById(R.id.content);
    }

    public final TextView getContentView() {
        return this.contentView;
    }

    /**
     * Returns the same view as getSpanView.
     */
    public final ZmLinkedTextView getSpan() {
        return this.spanView;
    }

    public final ZmLinkedTextView getSpanView() {
        return this.spanView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
