package unnamed

import androidx.lifecycle.LifecycleOwner
import com.obdario.sj.repository.server.MemberOnlineRepository
import com.obdario.sj.repository.server.ServerHomeRepository
import com.obdario.sj.repository.server.ServerMemberRepository

/**
 * 服务器 Repository 管理器
 *
 * 管理多个服务器的 Repository 实例，并记录当前打开的服务器
 */
object ServerRepositoryManager {

    /**
     * Repository 实例缓存
     * 使用 MutableMap 存储服务器 Repository 实例
     */
    private val repositories = mutableMapOf<String, ServerHolder>()

    /**
     * 当前打开的服务器 Repository
     */
    var currentRepository: ServerHolder? = null


    /**
     * 获取或创建服务器的 Repository 实例
     *
     * 如果缓存中存在对应服务器的 Repository，则返回缓存的实例；
     * 否则创建新的 Repository 实例并缓存
     *
     * @param serverId 服务器ID
     * @return ServerRepository 实例
     */
    @Synchronized
    fun instance(serverId: String) = getOrCreateRepository(serverId)

    @Synchronized
    fun getOrCreateRepository(serverId: String): ServerHolder {
        // 检查缓存中是否已存在该服务器的Repository
        if (!repositories.containsKey(serverId)) {
            // 创建新的Repository并缓存
            repositories[serverId] = ServerHolder(
                serverId = serverId,
                member = ServerMemberRepository(serverId),
                online = MemberOnlineRepository(serverId),
                home = ServerHomeRepository(serverId)
            )
        }

        // The entry is inserted above when missing, and @Synchronized keeps the check, insert and
        // read together; nothing here removes entries, so each server's holder is reused for the
        // life of the process.
        return repositories[serverId]!!
    }

    /**
     * 检查服务器ID是否为当前服务器
     *
     * @param serverId 服务器ID
     * @return 如果是当前服务器返回 true，否则返回 false
     */
    fun isCurrentServer(serverId: String): Boolean {
        // Returns false when no server is open, because a null id never equals a String.
        return currentRepository?.serverId == serverId
    }

    /**
     * 关闭上一个服务器
     */
    suspend fun closeLast() {
        // closeServer is awaited before the reference is cleared, so the next closeLastAndOpen
        // takes the first-open branch.
        currentRepository?.closeServer()
        currentRepository = null
    }

    /**
     * 关闭上一个服务器并进入新服务器
     *
     * @param newServerId 新服务器ID
     * @param lifecycleOwner 生命周期持有者，用于打开新服务器
     * @param syncCallback 设置到 ServerHomeRepository 的同步回调
     * @return 新服务器的 Repository 实例
     */
    suspend fun closeLastAndOpen(
        newServerId: String,
        lifecycleOwner: LifecycleOwner,
        syncCallback: suspend (String) -> Unit
    ): ServerHolder {
        // 如果是第一次打开服务器
        if (currentRepository == null) {
            Logger.log(
                "ServerRepositoryManager", currentRepository?.serverId, newServerId
            )
            // 第一次打开服务器
            val repository = getOrCreateRepository(newServerId)
            // The callback is set on every open, so a cached holder gets the current caller's
            // callback before openServer runs.
            repository.home.syncCallback = syncCallback
            val openServer = repository.openServer(lifecycleOwner)
            // Stores what openServer returns, not the cached holder directly.
            currentRepository = openServer
            return openServer
        }
        // 如果新服务器就是用户当前打开的服务器，直接返回。
        if (currentRepository!!.isSameServer(newServerId)) {
            // An already open server is neither reopened nor given the new syncCallback; the
            // earlier callback stays in place.
            return currentRepository!!
        }

        Logger.log(
            "ServerRepositoryManager", currentRepository?.serverId, newServerId
        )

        // 先关闭上一个服务器
        currentRepository!!.closeServer()
        // 打开新服务器
        val repository = getOrCreateRepository(newServerId)
        // 设置同步回调到 ServerHomeRepository
        repository.home.syncCallback = syncCallback
        // The previous server has been closed and awaited above, so opening never overlaps it.
        val openServer = repository.openServer(lifecycleOwner)
        currentRepository = openServer
        return openServer
    }

    /**
     * 获取当前服务器的 ID
     *
     * @return 当前服务器 ID，如果没有活跃的 Repository 则返回 null
     */
    fun getCurrentServerId(): String? = currentRepository?.serverId
}
