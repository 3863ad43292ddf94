/*
 * Forwards a long press on a friend row to an OnFriendLongClickListener. It looks up the holder's
 * current item at press time, the same way ItemClickListener does. It passes the FriendBean, view
 * and position on, and returns the listener's answer as the consumed flag.
 */
package com.obdario.sj.friends.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.bean.FriendBean;
import com.obdario.sj.viewmodel.FriendViewModel;

import unnamed.OnFriendLongClickListener;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final OnFriendLongClickListener listener;

    public final FriendsAdapter adapter;

    public final BaseViewHolder holder;

    public ItemLongClickListener(OnFriendLongClickListener listener, FriendsAdapter adapter, BaseViewHolder holder) {
        this.listener = listener;
        this.adapter = adapter;
        this.holder = holder;
    }

    public final boolean onLongClick(View view) {
        // Returning false when the position is NO_POSITION or the row is a divider leaves the press
        // unconsumed.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        FriendViewModel.FriendListItem item = FriendsAdapter.getItemAt(adapter, adapterPosition);
        if (item instanceof FriendViewModel.FriendListItem.FriendItem) {
            OnFriendLongClickListener longClickListener = listener;
            FriendBean friendBean =
                    ((FriendViewModel.FriendListItem.FriendItem) item).getFriendBean();
            // Whatever the listener returns decides whether the long press counts as consumed.
            return longClickListener.onItemLongClick(friendBean, view, adapterPosition);
        }
        return false;
    }
}
