/*
 * Looks up the viewed user in the server member database and, if the user is a robot, switches to
 * Main to lock nickname editing.
 */
package com.obdario.sj.friends.activity

import com.obdario.sj.bean.UserType
import com.obdario.sj.db.ZMServerDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RobotInfoCoroutine (
    private val activity: FriendInfoActivity
) {
    suspend fun toSuspendBlock() {
        val userId = activity.userId ?: return
        val dao = ZMServerDataBase.getInstance().serverChannelIdDao()
        val userBean = dao.findMemberByUid(userId)
        // Because && binds tighter than ||, an id starting with C_ counts as a robot even when no
        // stored member is found.
        if (userBean != null && userBean.user_type == UserType.ROBOT.ordinal
            || userId.startsWith("C_")) {
            withContext(Dispatchers.Main) {
                RobotInfoUiCoroutine(activity).toSuspendBlock()
            }
        }
    }
}
