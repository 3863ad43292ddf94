package com.obdario.sj.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

/**
 * A RecyclerView adapter for displaying a list of invited friends.
 *
 * Shows each friend's avatar and name. Supports a dynamic item count
 * (e.g. when the "add friend" placeholder is included).
 */
public final class InvitedFriendAdapter extends RecyclerView.Adapter<InvitedFriendAdapter.FriendViewHolder> {

    /**
     * Callback for friend item click events.
     */
    public interface OnItemClickListener {
        /**
         * Called when a friend item is clicked.
         *
         * @param position the position of the clicked item
         * @param id the uid of the friend, or null if it's the add button
         */
        void onItemClick(int position, String id);
    }

    public OnItemClickListener listener;
    public List<UserBean> users;
    /**
     * This is the number of rows shown, independent of users.size(). It stays 0 until setItemCount
     * is called, so setUsers alone shows nothing.
     */
    public int itemCount;

    /**
     * ViewHolder for an invited friend item.
     *
     * @param itemView the item's root view
     */
    public final class FriendViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;

        public FriendViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.friend_tv_name);
            iconView = itemView.findViewById(R.id.friend_iv_icon);
        }

        public final ImageView getIconView() {
            return iconView;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }

    public InvitedFriendAdapter() {
        this.users = new ArrayList<>();
    }

    /**
     * Sets the list of users to display.
     *
     * @param users the user list to populate
     */
    public final void setUsers(List<? extends UserBean> users) {
        // The users are copied into the adapter's own list, so later changes to the caller's list
        // do not show here. Passing null just empties it.
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the item count set via {@link #setItemCount(int)}.
     *
     * @return the item count
     */
    @Override
    public int getItemCount() {
        // Every position from users.size() up to this count renders the add-friend tile. For
        // example, 3 users and a count of 4 put the tile at position 3.
        return itemCount;
    }

    /**
     * Sets the item count (allows including an extra "add friend" placeholder).
     *
     * @param itemCount the desired item count
     */
    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invited_friend, parent, false);
        return new FriendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        if (position >= users.size()) {
            // Show "add friend" placeholder
            Glide.with(holder.itemView).clear(holder.getIconView());
            holder.getIconView().setImageResource(R.drawable.user_invitation_code_add);
            holder.getIconView().setBackgroundResource(R.drawable.user_invitation_code_add_bg);
            holder.getNameView().setText(R.string.invitation_invite_friend);
        } else {
            UserBean user = users.get(position);
            holder.getIconView().setBackground(null);
            Glide.with(holder.itemView)
                    .load(user.getIcon())
                    .centerCrop()
                    .placeholder(R.drawable.c9_oval_bg)
                    .into(holder.getIconView());
            holder.getNameView().setText(user.getShow_name());
        }
        holder.itemView.setOnClickListener(v -> {
            // Clicks are dropped while no listener is set.
            if (listener != null) {
                // The add tile reports a null uid, which is how listeners tell it apart from a
                // friend.
                listener.onItemClick(position, position >= users.size() ? null : users.get(position).getUid());
            }
        });
    }

    /**
     * Sets the click listener for friend items.
     *
     * @param listener the item click callback
     */
    public final void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
