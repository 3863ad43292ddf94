/*
 * Puts the nickname area into a fixed, non-editable state: the editor is hidden and editing is
 * marked as finished.
 */
package com.obdario.sj.friends.activity

import android.view.View

class RobotInfoUiCoroutine (
    private val activity: FriendInfoActivity
) {
    suspend fun toSuspendBlock() {
        activity.hideNickEdit()            // 机器人不需要编辑昵称
        activity.nickEditIv.visibility = View.GONE
        activity.nickEditing = false
        activity.nickEdited = true

    }
}
