/*
 * Subscribes, for the given lifecycle owner, to member, role, owner and channel events on
 * ActionMessageBus, and turns each event into a registered refresh. Most observers call
 * refreshForContent, which reads the server id from the message type and registers a member reload
 * for that server. Member-updated events also patch the stored member's nickname, display name and
 * icon, and update the conversation profile. Role updates go to RoleObserver, which relies on this
 * class's logger, registerRefresh and isValidServerId. All observers are registered once, in init.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.im.messageType.ZMChannelMember
import com.obdario.sj.im.messageType.ZMServMember
import com.obdario.sj.im.messageType.ZMServRole
import com.obdario.sj.im.messageType.ZMSysMsg
import com.obdario.sj.repository.ConversationRepository
import io.rong.imlib.model.MessageContent

class ServerMemberRefresher(lifecycleOwner: LifecycleOwner) : RefreshScheduler(lifecycleOwner) {

    /**
     * Always true here, so isValidServerId accepts only the current server's id.
     */
    val validateIds = true

    init {
        logger.log("SMrfr")
        ActionMessageBus.INSTANCE.observeServMemberTitleUpdated(lifecycleOwner, Observer {
            refreshForContent(it)
        })
        ActionMessageBus.INSTANCE.observeOwnerChanged(lifecycleOwner, Observer {
            refreshForContent(it)
        })
        ActionMessageBus.INSTANCE.observeServRoleUpdated(lifecycleOwner, Observer {
            refreshForContent(it)
        })
        ActionMessageBus.INSTANCE.observeServMemberUpdated(lifecycleOwner, Observer {
            refreshForContent(it)
            // This patch is registered in addition to the per-server reload from
            // refreshForContent, and it is keyed by both server and target id.
            registerRefresh("${javaClass}_member_updated_${it.server_id}_${it.target_id}") {
                val memberRepository =
                    ServerRepositoryManager.getOrCreateRepository(it.server_id).member
                val oldData = memberRepository.findMember(it.target_id)
                // When the member is not found, nothing is saved, but the conversation profile
                // below is still updated.
                oldData?.apply {
                    nickname = it.data.nickname
                    // A null show_name is stored as "", while nickname and icon are copied as they
                    // are, including null.
                    show_name = it.data?.show_name ?: ""
                    icon = it.data.icon
                    memberRepository.saveMember(this)
                }
                // A null nickname or icon is passed as "".
                ConversationRepository.updateProfile(it.target_id, it.data.nickname ?: "", it.data.icon ?: "")
            }
        })
        ActionMessageBus.INSTANCE.observeServMemberJoin(lifecycleOwner, Observer {
            refreshForContent(it)
        })
        ActionMessageBus.INSTANCE.observeServMemberLeft(lifecycleOwner, Observer {
            refreshForContent(it)
        })
        ActionMessageBus.INSTANCE.observeRoleUpdated(lifecycleOwner, RoleObserver(this))
        ActionMessageBus.INSTANCE.observeChannelJoin(lifecycleOwner, Observer {
            refreshForContent(it)
        })
        ActionMessageBus.INSTANCE.observeChannelLeft(lifecycleOwner, Observer {
            refreshForContent(it)
        })
    }

    fun refreshForContent(content: MessageContent) {
        Logger.debug("SMrfr", content.toString())
        // Any other content type yields null, which isValidServerId rejects, so no refresh is
        // registered.
        val serverId = when (content) {
            is ZMServMember -> content.server_id
            is ZMSysMsg -> content.server_id
            is ZMServRole -> content.server_id
            is ZMChannelMember -> content.server_id
            else -> null
        }
        if (isValidServerId(serverId)) {
            // The key uses only the server id, so every event type for one server registers under
            // the same key.
            registerRefresh("${ServerMemberRefresher::class.java.name}_update_${serverId}") {
                // The !! cannot fail here because isValidServerId has already returned false for
                // null.
                ServerRepositoryManager.getOrCreateRepository(serverId!!).member.update()
            }
        }
    }

    fun isValidServerId(serverId: String?): Boolean {
        // For example, null gives false. Because validateIds is true, any id that
        // ServerRepositoryManager does not report as current also gives false.
        return serverId != null && (!validateIds || ServerRepositoryManager.isCurrentServer(serverId))
    }
}
