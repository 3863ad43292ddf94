/*
 * Turns server bus events, observed for the owner's lifecycle, into scheduled refreshes of the
 * server list. Most events go through dispatchEvent, which logs them and registers one "_update"
 * refresh that only calls ServerListRepository.update(). When a server is dismissed, or the
 * current user leaves one, the server is dropped from ServerLocalCache at once. An "_exit" refresh
 * is then registered to delete its list entry and local repository before updating. When the
 * current user joins, the server's home page is fetched off the main thread and saved before the
 * update is dispatched.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.obdario.sj.repository.server.ServerListRepository
import com.obdario.sj.repository.server.ServerRepository
import io.rong.imlib.model.MessageContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServerListRefresher(owner: LifecycleOwner) : RefreshScheduler(owner) {

    init {
        ActionMessageBus.INSTANCE.observeServListChanged(owner) { dispatchEvent("changed", it) }
        ActionMessageBus.INSTANCE.observeServMemberOptionChanged(owner) { dispatchEvent("optionChanged", it) }
        ActionMessageBus.INSTANCE.observeServUpdated(owner) { dispatchEvent("profileUpdated", it) }
        ActionMessageBus.INSTANCE.observeServCreated(owner) { dispatchEvent("servCreated", it) }
        ActionMessageBus.INSTANCE.observeServDismissed(owner) {
            val servId = it.server_id
            // The cache is cleared when the event arrives, before the registered refresh runs.
            ServerLocalCache.removeServer(servId)
            registerRefresh(this.javaClass.name + "_exit") {
                Logger.debug("SLrfr", it.action)
                // The list entry is deleted first, then the stored data, so the final update()
                // works on a list without this server.
                ServerListRepository.deleteServerById(servId)
                // 删除本地数据
                ServerRepositoryManager.getOrCreateRepository(servId).delete()
                ServerRepositoryManager.closeLast()
                ServerListRepository.update()
            }
        }
        ActionMessageBus.INSTANCE.observeOwnerChanged(owner) { dispatchEvent("ownerChanged", it) }
        ActionMessageBus.INSTANCE.observeServRoleUpdated(owner) { dispatchEvent("roleUpdate", it) }
        ActionMessageBus.INSTANCE.observeServMemberJoin(owner) {
            val uid = UserInfoHolder.getUserId()
            // A null user id means nobody is logged in, so the event is ignored, as are joins by
            // other members.
            if (uid != null && it.target_id == uid) {
                // The refresh is dispatched even when server_id or the fetched data is null.
                CoroutineScope(Dispatchers.Default).launch {
                    if (it.server_id != null) {
                        // 拉取加入的服务器并写入列表
                        val data = ServerRepository.getServerHomePage(it.server_id).data
                        if (data != null) {
                            ServerListRepository.saveServers(listOf(data))
                        }
                    }
                    dispatchEvent("memberJoin", it)
                }
            }
        }
        ActionMessageBus.INSTANCE.observeServMemberLeft(owner) {

            val uid = UserInfoHolder.getUserId()
            // Only the current user's own departure triggers cleanup.
            if (uid != null && it.target_id == uid) {
                val servId = it.server_id
                ServerLocalCache.removeServer(servId)
                registerRefresh(this.javaClass.name + "_exit") {
                    Logger.debug("SLrfr", it.action)
                    ServerListRepository.deleteServerById(servId)
                    // 删除本地数据
                    ServerRepositoryManager.getOrCreateRepository(servId).delete()
                    ServerRepositoryManager.closeLast()
                    ServerListRepository.update()
                }
            }
        }
    }

    private fun dispatchEvent(
        eventStr: String,
        content: MessageContent
    ) {
        Logger.debug("SLrfr", "$eventStr $content")
        // Every generic event registers under this same key.
        registerRefresh(ServerListRefresher::class.java.name + "_update") {
            ServerListRepository.update()
        }
    }
}
