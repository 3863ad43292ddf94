/*
 * Handles taps on a discover server row. It resolves the holder's current adapter position, passes
 * that item to the adapter's listener if one is set, and then reports a "click_server" event.
 */
package com.obdario.sj.discover.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.bean.server.ServerBean;

import unnamed.ServerItemClickListener;

public final class ItemClickListener implements View.OnClickListener {
    public final BaseViewHolder holder;
    public final CategoryAdapter adapter;

    @Override
    public final void onClick(View view) {
        // NO_POSITION is returned while the item is being removed or is not yet laid out.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION) {
            // A null item, such as a placeholder, ends the click with no callback and no tracking.
            ServerBean serverBean = CategoryAdapter.getItemAt(this.adapter, adapterPosition);
            if (serverBean != null) {
                ServerItemClickListener listener = this.adapter.getListener();
                if (listener != null) {
                    // The position passed is the one read when the click happened, not when the
                    // holder was bound.
                    listener.onServerItemClick(serverBean, view, adapterPosition);
                }
                // Tracked whether or not a listener is set.
                CategoryAdapter.trackClick(this.adapter, "click_server", adapterPosition, serverBean);
            }
        }
    }

    public ItemClickListener(BaseViewHolder holder, CategoryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
}
