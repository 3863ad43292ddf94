/*
 * Builds the invite share dialog from precomputed server and friend counts. It fills the dialog
 * with the inviter's nickname and the room's title, link, type and icon, and schedules the share
 * button to be re-enabled.
 */
package com.obdario.sj.voice

import com.obdario.sj.widget.BottomShareDialog
import kotlin.jvm.internal.Ref
import unnamed.ShareIntentHelper
import unnamed.ShareParams
import unnamed.UserManager

internal fun ShareDialogCoroutine(activity: VoiceManagerActivity, serverCount: Ref.IntRef, friendCount: Ref.IntRef, title: String, shareParams: Ref.ObjectRef<ShareParams>, link: String, type: Int, iconUrl: String, ) {
    val shareList = ShareIntentHelper.buildShareItems(serverCount.element, friendCount.element, 1)
    val shareDialog =
        BottomShareDialog(activity, shareList, "邀请好友加入：$title", shareParams.element)
    val userInfo1 = UserManager.getUserInfo()
    // Falls back to an empty name when no user info is available.
    val userName = userInfo1?.nickname ?: ""
    shareDialog.shareInviteData(
        BottomShareDialog.InviteData(
            userName,
            title,
            link,
            type,
            iconUrl
        )
    )
    // Re-enable the share button shortly after the dialog has been set up
    activity.shareDialogBtn?.postDelayed(EnableViewRunnable(activity), 300)
}
