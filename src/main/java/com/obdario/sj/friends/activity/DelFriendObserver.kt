/*
 * Runs after a delete-friend request reports back. It drops the user from the activity's friend
 * manager and sets friendStatus to 0. It then hides the chat, reject and agree buttons and shows
 * only the add-friend button, tinted and relabelled.
 */
package com.obdario.sj.friends.activity

import android.content.res.ColorStateList
import android.view.View
import androidx.lifecycle.Observer
import com.obdario.sj.R
import unnamed.Logger

class DelFriendObserver(private val userId: String, private val activity: FriendInfoActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // The emitted value is only logged; the update runs whatever it holds, including null.
        Logger("FriendInfoActivity").d("delFriend $t")
        activity.getFriendManager().removeFriend(userId)
        activity.friendStatus = 0L
        activity.chatTv.visibility = View.GONE
        activity.rejectTv.visibility = View.GONE
        activity.agreeTv.visibility = View.GONE
        activity.friendTv.visibility = View.VISIBLE
        activity.friendTv.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(R.color.C14))
        activity.friendTv.setText(R.string.personal_add_friend)
    }
}
