/*
 * Collects online-status changes for friends and current-server members from the message bus and
 * batches them into repository updates. Statuses are stored per user id, so a later event for a
 * user replaces an earlier one. Users who appear in recent conversations are also queued as
 * pending. Each event registers a refresh under the class name with the inherited scheduler, whose
 * callback runs proceed. proceed then dispatches each map grouped by status.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.obdario.sj.repository.ConversationRepository
import com.obdario.sj.repository.FriendsRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 用户状态刷新器
 *
 * 用于合并更新用户状态
 */
class UserStatusRefresher(owner: LifecycleOwner) : RefreshScheduler(owner) {

    /**
     * Keyed by user id, so each user keeps only their latest status until the next dispatch.
     */
    private val friendStatuses = mutableMapOf<String, UserStatus>()
    private val memberStatuses = mutableMapOf<String, UserStatus>()
    /**
     * Server whose members memberStatuses holds. A member event for a different current server
     * clears that map first.
     */
    private var serverId: String? = null
    private val pendingStatuses = mutableMapOf<String, UserStatus>()

    private val userIdsLazy = lazy { mutableSetOf<String>() }
    private val userIds by userIdsLazy

    init {
        // 获取当前会话会话
        ConversationRepository.observeRecentConversations().observe(owner) { list ->
            userIds.clear()
            // Replaced with the target ids of recent conversations on every emission.
            // recordPendingStatus checks ids against this set.
            userIds.addAll(list.map { it.targetId })
        }

        ActionMessageBus.INSTANCE.observeUserStateChanged(owner) { user ->
            if (user?.data?.my_status != null) {
                friendStatuses[user.target_id] = UserStatus(user.target_id, user.data.my_status)
                recordPendingStatus(user.target_id, user.data.my_status)
                registerRefresh(javaClass.name) {
                    proceed()
                }
            }
        }

        ActionMessageBus.INSTANCE.observeServMemberStateChanged(owner) { member ->
            val serverId = ServerRepositoryManager.getCurrentServerId()
            // Member events for any server other than the current one are ignored.
            if (serverId == member.server_id) {
                if (this@UserStatusRefresher.serverId != serverId) {
                    memberStatuses.clear()
                    this@UserStatusRefresher.serverId = serverId
                }
                memberStatuses[member.target_id] = UserStatus(member.target_id, member.data.my_status)
                recordPendingStatus(member.target_id, member.data.my_status)
                registerRefresh(javaClass.name) {
                    proceed()
                }
            }
        }
    }

    /**
     * 记录待处理状态
     */
    private fun recordPendingStatus(uid: String, status: Int) {
        // Only users with a recent conversation get their conversation online flag updated.
        if (userIds.contains(uid)) {
            pendingStatuses[uid] = UserStatus(uid, status)
        }
    }

    override suspend fun proceed() {
        dispatchStatuses(friendStatuses) { uIds, status ->
            logger.d("friends", status, uIds)
            FriendsRepository.updateFriends(uIds, status)
        }
        dispatchStatuses(pendingStatuses) { uIds, status ->
            logger.d("message", status, uIds)
            ConversationRepository.updateOnlineFlags(uIds, status)
        }
        // Skips the member update if the current server is no longer the recorded one.
        dispatchStatuses(memberStatuses) { uIds, status ->
            if (serverId != null && ServerRepositoryManager.isCurrentServer(serverId!!)) {
                logger.d("member", status, uIds)
                ServerRepositoryManager.getOrCreateRepository(serverId!!).memberRepository()
                    .updateMemberRoles(uIds, status)
            }
        }
    }

    /**
     * Groups user ids by status and clears the source map before launching. Events that arrive
     * while the coroutine runs therefore start the next batch. Example: entries a→1, b→0, c→1
     * become {1:[a,c], 0:[b]}, which gives block([a,c],1) and block([b],0).
     */
    private fun dispatchStatuses(map: MutableMap<String, UserStatus>, block: suspend (List<String>, Int) -> Unit) {
        if (map.isEmpty()) return
        val newMap = mutableMapOf<Int, MutableList<String>>()
        map.values.forEach {
            if (!newMap.containsKey(it.status)) {
                newMap[it.status] = mutableListOf()
            }
            newMap[it.status]?.add(it.uid)
        }
        map.clear()
        GlobalScope.launch {
            newMap.forEach { (t, u) ->
                block(u, t)
            }
        }
    }

    /**
     * Equality and hashCode use only uid, so two statuses for the same user compare equal whatever
     * their status.
     */
    data class UserStatus(val uid: String, val status: Int) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UserStatus

            if (uid != other.uid) return false

            return true
        }

        override fun hashCode(): Int {
            return uid.hashCode()
        }
    }
}
