package com.obdario.sj.friends.activity

import com.obdario.sj.bean.UserBeanWithRole

class ShowRoleDialogCoroutine (
    private val role: UserBeanWithRole,
    private val activity: FriendInfoActivity
    ) {
    /**
     * Called on the main dispatcher by RoleAddCoroutine, since it touches the activity.
     */
    suspend fun toSuspendBlock() {
        activity.showRoleDialog(role)
    }
}
