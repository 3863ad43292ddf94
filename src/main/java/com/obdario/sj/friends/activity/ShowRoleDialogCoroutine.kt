/*
 * Opens a role selection dialog for a server member and sends the chosen role list to the server
 * view model. Success reloads the member list, and every outcome closes the dialog. The wrapper
 * class binds the member and activity so a suspend block can start it.
 */
package com.obdario.sj.friends.activity

import android.widget.Toast
import androidx.lifecycle.Observer
import com.obdario.sj.bean.UserBeanWithRole
import com.obdario.sj.bean.role.ModifyUserRoleBody
import com.obdario.sj.bean.role.ModifyUserRoleItem
import unnamed.ErrorMessages
import unnamed.RoleSelectDialog

suspend fun showRoleDialog(activity: FriendInfoActivity, userBeanWithRole: UserBeanWithRole) {
    val dialog = RoleSelectDialog(activity, userBeanWithRole)
    // The dialog is shown before the listener is set, so choices made before setListener returns
    // would not be seen.
    dialog.show()
    dialog.setListener(object : RoleSelectDialog.RoleListener {
        override fun onRolesChanged(roles: List<ModifyUserRoleItem>?) {
            // A null list means nothing to change; the dialog closes without a request.
            if (roles != null) {
                // A null serverId is sent as an empty string.
                activity.getServerViewModel().modifyServUserRole(ModifyUserRoleBody(activity.serverId?:"", roles), activity, Observer {
                    activity.reloadMembers()
                    dialog.dismiss()
                }, Observer {
                    // On failure the member list is not reloaded.
                    Toast.makeText(activity, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                })
            } else {
                dialog.dismiss()
            }
        }
    })
}

class ShowRoleDialogCoroutine (
    private val role: UserBeanWithRole,
    private val activity: FriendInfoActivity
    ) {
    suspend fun toSuspendBlock() {
        showRoleDialog(activity, role)
    }
}
