/*
 * Two-type list. Items of type 1 use the title layout, and items of type 2 use the request row
 * with accept and decline icons. The type comes from each FriendListItem. convert binds only items
 * that carry a friend, so title rows keep the content of their layout.
 */
package com.obdario.sj.friends.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import unnamed.FriendListItem

/** The new-friends section: its title, then each incoming request with accept and decline. */
class FindNewFriendsAdapter : BaseMultiItemQuickAdapter<FriendListItem, BaseViewHolder>() {
    init {
        addItemType(1, R.layout.item_new_friends_title)
        addItemType(2, R.layout.item_new_friend)
        // The accept and decline icons report taps through the adapter's child click listener,
        // which the screen that uses this adapter sets.
        addChildClickViewIds(R.id.agree_friend_iv, R.id.reject_friend_iv)
    }

    override fun convert(holder: BaseViewHolder, item: FriendListItem) {
        // Items without a friend, such as the title, return before any text or image is set.
        val friend = item.friend ?: return
        holder.setText(R.id.user_name_tv, friend.show_name)
        Glide.with(holder.itemView).load(friend.icon)
            .placeholder(R.drawable.user_chat_icon_place_holder)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(holder.getView<ImageView>(R.id.user_icon_iv))
    }
}
