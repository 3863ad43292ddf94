/*
 * Fetches the viewed user's role information for the current server, then either opens the role
 * dialog or handles the load failure on Main.
 */
package com.obdario.sj.friends.activity

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.viewmodel.ServerMemberViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoleAddCoroutine (
    private val activity: FriendInfoActivity
    ) {
    suspend fun toSuspendBlock() {
        val viewModel = ViewModelProvider(activity)
            .get(ServerMemberViewModel::class.java)
        // Missing server or user ids are passed as empty strings and do not stop the lookup.
        val sid = activity.serverId ?: ""
        val uid = activity.userId ?: ""
        val user = viewModel.getUserInfoInServerRole(sid, uid)
        if (user != null) {
            // Success is launched separately, so this returns without waiting for the dialog,
            // while the failure path is awaited through withContext.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                ShowRoleDialogCoroutine(user, activity).toSuspendBlock()
            }
        } else {
            withContext(Dispatchers.Main) {
                RoleLoadFailedCoroutine(activity).toSuspendBlock()
            }
        }
    }
}
