/*
 * Reads two counts from two databases on the caller's dispatcher: auth records and friends. It
 * then switches to the main thread to build a bottom share dialog that invites friends into the
 * named target. The counts shape the dialog's share items, and the invite carries the current
 * user's nickname and the target's details.
 */
package com.obdario.sj.chat.fragment

import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.widget.BottomShareDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ShareIntentHelper
import unnamed.ShareListener
import unnamed.UserManager

suspend fun ShareLinkCoroutine(
    shareListener: ShareListener,
    fragment: ChatListNativeFragment,
    targetName: String,
    targetId: String,
    targetType: String,
    chatLevel: Int,
    modelObject: String
) {
    // These counts run before the switch to Main, so the caller's dispatcher must allow database
    // access.
    val authDao = ZMServerDataBase.getInstance().authDao()
    val totalAddressBook = authDao.count()
    val totalFriendNumber = ZMBasicDB.getInstance().friendDao().count()

    withContext(Dispatchers.Main) {
        // With no activity attached, no dialog is built and the share view is not re-enabled.
        fragment.activity?.let { activity ->
            val shareItem = ShareIntentHelper.buildShareItems(totalAddressBook, totalFriendNumber, 1)
            val title = "邀请好友加入：".plus(targetName)
            val dialog = BottomShareDialog(activity, shareItem, title, shareListener)
            // A missing user gives an empty nickname rather than skipping the invite.
            val nickname = UserManager.getUserInfo()?.nickname ?: ""
            dialog.shareInviteData(BottomShareDialog.InviteData(nickname, targetName, targetType, chatLevel, modelObject))

            // Re-enable the share view shortly after the dialog is shown
            fragment.view?.postDelayed({
                fragment.shareView?.isEnabled = true
            }, 300)
        }
    }
}
