/*
 * Runs on a delete-friend result: it requests fresh details for userId and resets the profile
 * buttons to the non-friend state.
 */
package com.obdario.sj.friends.activity

import android.content.res.ColorStateList
import android.view.View
import androidx.lifecycle.Observer
import com.obdario.sj.R
import unnamed.Logger

class DelFriendRefreshObserver (
    private val userId: String,
    private val activity: FriendInfoActivity
) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        Logger("FriendInfoActivity").d("delFriend $it")
        // The refetch only starts here, and the UI reset below does not wait for it.
        activity.friendViewModel().requestFriendDetail(userId)
        // Status 0, with only the add-friend button shown and tinted C14, matches
        // FriendStatusObserver's false branch.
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
}
