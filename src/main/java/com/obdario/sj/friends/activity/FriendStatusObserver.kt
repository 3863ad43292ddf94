/*
 * Applies a friend-status change to the profile screen when the observed result arrives. The
 * direction comes from the isChange flag fixed at construction, not from the result value. True
 * moves to the friend state, which is status 1 with only the chat button shown, and inserts a
 * greeting into the chat with the user. False restores the non-friend state. In both cases
 * ApplyFriendChangeNotifier is told that this user changed.
 */
package com.obdario.sj.friends.activity

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.obdario.sj.R
import unnamed.ChatHelper
import unnamed.ApplyFriendChangeNotifier
import unnamed.InsertResultLogger
import unnamed.MessageCardConverter

/**
 * @Description 添加好友状态被修改后由这里来完成对应的UI更改
 */
class FriendStatusObserver(
    private val userId: String,
    private val activity: FriendInfoActivity,
    private val isChange: Boolean
) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        if (isChange) {
            activity.friendTv.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ResourcesCompat.getDrawable(
                    activity.resources,
                    R.drawable.personal_data_unfriend, null
                ), null, null
            )
            activity.friendStatus = 1L
            activity.friendTv.visibility = View.GONE
            activity.rejectTv.visibility = View.GONE
            activity.agreeTv.visibility = View.GONE
            activity.chatTv.visibility = View.VISIBLE
            val greeting = activity.getString(R.string.add_friend_receiver_msg)
            // The greeting is an outgoing message built from the localized add_friend_receiver_msg
            // text, with the user's nickname and avatar attached, and InsertResultLogger receives
            // the insert result.
            ChatHelper.insertOutgoingMessage2(1, userId, 30, greeting,
                MessageCardConverter.buildRcUserInfo(userId, activity.userNickname, activity.userAvatar), InsertResultLogger)
        } else {
            // False returns to the non-friend state, the same state DelFriendRefreshObserver sets after
            // a delete.
            activity.friendStatus = 0L
            activity.chatTv.visibility = View.GONE
            activity.rejectTv.visibility = View.GONE
            activity.agreeTv.visibility = View.GONE
            activity.friendTv.visibility = View.VISIBLE
            val color = activity.resources.getColor(R.color.C14)
            val colorStateList = ColorStateList.valueOf(color)
            activity.friendTv.backgroundTintList = colorStateList
            activity.friendTv.setText(R.string.personal_add_friend)
        }
        // This sits after both branches, so listeners hear of every change in either direction.
        ApplyFriendChangeNotifier.onFriendChanged(userId)

    }
}
