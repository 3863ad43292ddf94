/*
 * Listens on the action message bus for the owner's lifetime and turns follow, block and profile
 * events into jobs registered with the inherited refresh scheduler. Follow reject, accept, remove
 * and block creation each register one job that reloads the friends repository, and block changes
 * also register a per-target job that updates the ban list. Profile updates are queued in
 * pendingFriends and applied in batches to stored friends and conversations. Most events then
 * invoke the optional callback set through setRefreshCallback.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.im.messageType.ZMUserProfile
import com.obdario.sj.repository.BanUserRepository
import com.obdario.sj.repository.ConversationRepository
import com.obdario.sj.repository.FriendsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FriendsRefresher(owner: LifecycleOwner) : RefreshScheduler(owner) {
    data class FriendUpdateBean(val uid: String, val nickname: String, val showName: String, val icon: String)

    /**
     * Profile updates pile up here, and the update_profile refresh takes all of them at once and
     * applies them; the bus adds on the main thread while the refresh runs on IO, hence the lock.
     */
    val pendingFriends = mutableListOf<FriendUpdateBean>()

    init {
        logger.log("Frfr")

        ActionMessageBus.INSTANCE.observeUserUpdated(owner) {
            logger.log("profileUpdated")
            updateFriendInfo(it)
        }
        ActionMessageBus.INSTANCE.observeFollowRequested(owner) {
            logger.log("request")
            runCallback()
        }
        ActionMessageBus.INSTANCE.observeFollowRejected(owner) {
            updateFriendList("reject")
            runCallback()
        }
        ActionMessageBus.INSTANCE.observeFollowAccepted(owner) {
            updateFriendList("accept")
            runCallback()
        }
        ActionMessageBus.INSTANCE.observeFollowRemoved(owner) {
            updateFriendList("remove")
        }
        ActionMessageBus.INSTANCE.observeBlockCreated(owner) {
            logger.debug("add_block ${it.target_id}")
            // The key includes target_id, so blocking different users registers separate ban-list
            // jobs, each apart from the friend-list job key.
            registerRefresh("${this.javaClass.name}_add_block_${it.target_id}") {
                BanUserRepository.addBanUser(it.target_id)
            }
            updateFriendList("add_block")
            runCallback()
        }
        ActionMessageBus.INSTANCE.observeBlockReleased(owner) {
            logger.debug("remove_block ${it.target_id}")
            registerRefresh("${this.javaClass.name}_remove_block_${it.target_id}") {
                BanUserRepository.removeBanUser(it.target_id)
            }
            runCallback()
        }
    }

    private fun updateFriendList(tag: String) {
        logger.debug(tag)
        // Every list-changing event uses the bare class name as key, so reject, accept, remove and
        // add_block all register under the same key; the tag only reaches the debug log.
        registerRefresh(this.javaClass.name) {
            FriendsRepository.instance.update()
        }
    }

    private var refreshCallback: (() -> Unit)? = null

    /**
     * Passing null clears the callback, after which runCallback does nothing.
     */
    public fun setRefreshCallback(callback: (() -> Unit)?) {
        refreshCallback = callback
    }

    fun runCallback() {
        refreshCallback?.let { it() }
    }

    private fun updateFriendInfo(userProfile: ZMUserProfile) {
        // The bean's fields are non-null, so a profile missing target_id, nickname or icon is
        // dropped and no job is registered.
        if (userProfile.target_id == null || userProfile.data.nickname == null || userProfile.data.icon == null) return
        synchronized(pendingFriends) { pendingFriends.add(FriendUpdateBean(userProfile.target_id, userProfile.data.nickname, userProfile.data.nickname, userProfile.data.icon)) }
        registerRefresh("${this.javaClass.name}_update_profile") {
            // Copy and clear under one lock so a profile added while this runs stays queued for
            // the next run instead of being lost or applied twice; with A and B queued, this run
            // takes both and a C arriving meanwhile waits.
            val updates = synchronized(pendingFriends) { pendingFriends.toList().also { pendingFriends.clear() } }
            ZMBasicDB.getInstance().runInTransaction {
                // Stored friends and conversations are updated in the background for every pending profile
                CoroutineScope(Dispatchers.IO).launch {
                    updates.forEach {
                        // Users who aren't stored friends skip the friend update but still get
                        // their conversations updated.
                        FriendsRepository.instance.getFriend(it.uid)?.let { friend ->
                            friend.nickname = it.nickname
                            friend.show_name = it.showName
                            friend.icon = it.icon
                            FriendsRepository.instance.saveFriend(friend)
                        }
                        ConversationRepository.updateProfile(it.uid, it.nickname, it.icon)
                    }
                }
            }
        }
    }
}
