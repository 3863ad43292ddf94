/*
 * Shows a fixed toast saying that loading role groups failed, and wraps it in a class so a suspend
 * block can call it with the activity.
 */
package com.obdario.sj.friends.activity

import android.widget.Toast

suspend fun showRoleLoadFailed(activity: FriendInfoActivity) {
    Toast.makeText(activity, "获取身分组失败！", Toast.LENGTH_SHORT).show()
}

class RoleLoadFailedCoroutine(private val activity: FriendInfoActivity) {
    suspend fun toSuspendBlock() {
        showRoleLoadFailed(activity)
    }
}
