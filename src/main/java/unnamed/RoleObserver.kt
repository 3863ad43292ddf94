/*
 * Handles role-change messages for a single member. It logs every message. When the message's
 * server passes the refresher's id check and carries a role list, it registers a refresh on the
 * refresher. That refresh filters the roles through RoleRepository, writes them into the stored
 * member record, saves it and logs again.
 */
package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.im.messageType.ZMServMember
import com.obdario.sj.repository.RoleRepository

class RoleObserver(
    private val refresher: ServerMemberRefresher,
) : Observer<ZMServMember> {
    override fun onChanged(it: ZMServMember) {
        refresher.logger.log(it.target_id, it.data.roles)
        // Messages for servers that fail the id check are dropped here, after the first log call
        // but before anything is scheduled.
        if (refresher.isValidServerId(it.server_id)) {
            val roles = it.data.roles
            if (roles != null) {
                // The key includes the target id, so each member gets its own refresh key.
                refresher.registerRefresh("${refresher.javaClass.name}_role_${it.target_id}") {
                    val roleIds = RoleRepository.filterRoles(it.server_id, roles)
                    val memberRepository =
                        ServerRepositoryManager.getOrCreateRepository(it.server_id).member
                    // If the member is not stored, the block returns without saving and skips the
                    // "updated" log.
                    val oldData = memberRepository.findMember(it.target_id) ?: return@registerRefresh
                    // An empty filter result clears both fields, which also avoids reading
                    // roleIds[0] on an empty list.
                    if (roleIds.isEmpty()) {
                        oldData.apply {
                            role_id = ""
                            main_role_id = ""
                        }
                    } else {
                        oldData.apply {
                            // For example, filtered ids ["a","b"] give role_id "a,b" and
                            // main_role_id "a".
                            role_id = roleIds.joinToString(",")
                            main_role_id = roleIds[0]
                        }
                    }
                    memberRepository.saveMember(oldData)
                    refresher.logger.log(
                        it.target_id,
                        it.data.roles,
                        "updated",
                    )
                }
            }
        }
    }
}
