/*
 * Forwards a tap on a friend row to an OnFriendClickListener. FriendsAdapter creates one instance
 * per holder, and on each click the holder's current position is used to look the item up again,
 * so the bean passed on matches what the row shows now. Divider items and null items are ignored.
 */
package com.obdario.sj.friends.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.bean.FriendBean;
import com.obdario.sj.viewmodel.FriendViewModel;

import unnamed.OnFriendClickListener;

public final class ItemClickListener implements View.OnClickListener {

    public final OnFriendClickListener listener;

    public final FriendsAdapter adapter;

    public final BaseViewHolder holder;

    public ItemClickListener(OnFriendClickListener listener, FriendsAdapter adapter, BaseViewHolder holder) {
        this.listener = listener;
        this.adapter = adapter;
        this.holder = holder;
    }

    public final void onClick(View view) {
        // The position is read when clicked, not when bound, because rows move as pages load.
        // NO_POSITION means the row has no position.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        FriendViewModel.FriendListItem item = FriendsAdapter.getItemAt(adapter, adapterPosition);
        // A divider or a null item fails this check, so the tap does nothing.
        if (item instanceof FriendViewModel.FriendListItem.FriendItem) {

            OnFriendClickListener listener = this.listener;
            FriendBean friendBean =
                    ((FriendViewModel.FriendListItem.FriendItem) item).getFriendBean();
            // listener is non-null here because FriendsAdapter only builds this handler when its
            // click listener is set.
            listener.onItemClick(friendBean, view, adapterPosition);
        }
    }
}
