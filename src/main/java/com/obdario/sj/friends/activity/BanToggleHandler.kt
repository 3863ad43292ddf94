/*
 * Toggles a ban on one user from a boolean switch callback. A checked state either lifts an
 * existing ban or places a new one through the view model, and an unchecked state only shows a
 * failure toast. Success observers write banStatus and banTime back into the activity and call
 * refreshView, so the screen follows the server result. Error observers toast the server message.
 */
package com.obdario.sj.friends.activity

import android.widget.Toast
import androidx.lifecycle.Observer
import com.obdario.sj.R
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import unnamed.Logger

class BanToggleHandler(private val model: UserViewModel, private val userId: String, private val activity: FriendInfoActivity) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        toggleBan(isChecked)
    }

    fun toggleBan(isChecked: Boolean) {
        Logger("FriendInfoActivity").d("ChatHelper.banUser $isChecked")
        if (isChecked) {
            // A banStatus of 1 sends deleteBan and resets the status to 0; any other value sends
            // userBan and sets the status to 1. Both branches clear banTime.
            if (activity.banStatus == 1) {
                model.deleteBan(userId, activity, Observer { t: OPResultBean? ->
                    Logger("FriendInfoActivity").d("deleteBan $t")
                    activity.banStatus = 0
                    activity.banTime = 0L
                    activity.refreshView()
                }, Observer { t: ResponseResult<OPResultBean?> ->
                    Logger("FriendInfoActivity").d("deleteBanError $t")
                    Toast.makeText(activity, t.msg, Toast.LENGTH_SHORT).show()
                })
                // Returning here keeps a single check from sending both a delete and a new ban.
                return
            }
            model.userBan(userId, activity, Observer { t: OPResultBean? ->
                Logger("FriendInfoActivity").d("userBan $t")
                activity.banStatus = 1
                activity.banTime = 0L
                activity.refreshView()
            }, Observer { t: ResponseResult<OPResultBean?> ->
                Logger("FriendInfoActivity").d("userBanError $t")
                Toast.makeText(activity, t.msg, Toast.LENGTH_SHORT).show()
            })
            return
        }

        // The unchecked path never calls the model; banStatus 1 picks the cancel label, so the
        // toast reads as that label followed by the common failure text.
        val toValue = if (activity.banStatus == 1) {
            activity.getString(R.string.personal_shield_cancel)
        } else {
            activity.getString(R.string.personal_shield)
        }
        Toast.makeText(activity, "$toValue${activity.getString(R.string.common_failed)}", Toast.LENGTH_SHORT).show()
    }
}
