/*
 * Keeps a local database of server entries in step with a remote API and applies a server-supplied
 * display order. update() runs loadOrderMap, then the table updater, then saveServerOrderDiff. The
 * updater fetches changes through syncUserServerList and writes them through the target callbacks.
 * serverOrderMap is state shared by the merge step, saveServerOrderDiff and getServerPosition. An
 * isUpdating flag stops overlapping update calls, and the other methods are thin wrappers over the
 * auth DAO.
 */
package com.obdario.sj.repository.server

import androidx.lifecycle.LiveData
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.db.ZMServerDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BaseRepository
import unnamed.KVStore
import unnamed.SimpleUpdateSource
import unnamed.SimpleUpdateTarget
import unnamed.TableDiff
import unnamed.TableUpdater

object ServerListRepository : BaseRepository() {
    private val updater: TableUpdater<ServerBean> =
        TableUpdater(
            SimpleUpdateSource(
                "com.obdario.sj.repository.server.ServerListRepository.NPT",
                "com.obdario.sj.repository.server.ServerListRepository.VERSION"
            ) { version: String, npt: String ->
                withContext(Dispatchers.IO) {
                    // A TableDiff is built only when the call succeeds with non-null data, and a
                    // null server list becomes empty. Any other result throws with the response
                    // code and message, which ends update() before saveServerOrderDiff runs.
                    val res = RetrofitManager.apiCall { RetrofitManager.getServerApi().syncUserServerList(version, npt) }
                    if (res.isSuccess && res.data != null) {
                        res.data?.let {
                            return@withContext TableDiff(it.server ?: emptyList(), it.npt, it.version_code)
                        }
                    }
                    throw IllegalStateException("${res.code}: ${res.msg}")
                }
            },
            SimpleUpdateTarget({ diff: List<ServerBean> ->
                val listByServerId = LinkedHashMap<String,ServerBean>()
                // When the diff repeats a server_id, the later entry replaces the earlier one in
                // this map.
                for(item in diff) {
                    listByServerId[item.server_id] = item
                }
                //加载没有的服务信息
                val dao = ZMServerDataBase.getInstance().authDao()
                val allServer = dao.getAll()
                // Each stored server is passed its matching incoming bean, or null when the diff
                // has no entry for that server_id.
                allServer.forEach {
                    it.loadFromListBean(listByServerId[it.server_id])
                }

                //合并原有数据
                val mergedDiff = allServer.toMutableSet()
                // A set add keeps the element already present when an equal one is added, so under
                // ServerBean equality the stored and refreshed bean wins over the incoming one.
                mergedDiff.addAll(diff)
                //存储之前重算一下排列
                mergedDiff.forEach { it.position = getServerPosition(it.server_id) ?: it.position }
                //保存
                dao.upsert(mergedDiff.toList())
            }, { isFull: Boolean, list: List<ServerBean> ->
                if(isFull) {
                    // A full update clears every row, while any other call inserts the given list.
                    ZMServerDataBase.getInstance().authDao().deleteAll()
                } else {
                    ZMServerDataBase.getInstance().authDao().insertAll(list)
                }
            })
        )

    suspend fun saveServers(servers: List<ServerBean>) {
        ZMServerDataBase.getInstance().authDao().upsert(servers)
    }

    suspend fun getAllServers(): List<ServerBean> {
        return ZMServerDataBase.getInstance().authDao().getAll()
    }

    private var isUpdating = false

    private var serverOrderMap:Map<String,Int> = emptyMap()

    private suspend fun loadOrderMap() {
        withContext(Dispatchers.IO) {
            val res = RetrofitManager.apiCall { RetrofitManager.getServerApi().getServerOrder() }
            // When the call fails, the previous order map stays in use.
            if(res.isSuccess) {
                serverOrderMap = res.data?.server ?: emptyMap()
            }
        }

    }

    private suspend fun saveServerOrderDiff() {
        withContext(Dispatchers.IO) {
            val allServers = ZMServerDataBase.getInstance().authDao().getAll()
            val diff = mutableListOf<ServerBean>()
        // Only servers listed in the order map whose position differs are written. For example,
        // map entry a→2 with a stored at 5 rewrites a alone.
        allServers.forEach {
            val p = serverOrderMap[it.server_id]
            if(p != null) {
                if(p != it.position) {
                    it.position = p
                    diff.add(it)
                }
            }
        }
            ZMServerDataBase.getInstance().authDao().upsert(diff)
        }

    }

    /**
     * Refreshes the order without syncing the server list.
     */
    suspend fun updateOrder() {
        loadOrderMap()
        saveServerOrderDiff()
    }

    override suspend fun update() = update(null)

    suspend fun update(onComplete: (() -> Unit)? = null) {
        // A call that arrives during an update returns at once and still invokes onComplete,
        // without waiting for the running update.
        if (isUpdating) {
            onComplete?.invoke()
            return
        }

        isUpdating = true
        try {
            loadOrderMap()
            updater.update()
            saveServerOrderDiff()
            // onComplete runs only if all three steps succeed, and finally resets the flag even
            // when one throws.
            onComplete?.invoke()
        } finally {
            isUpdating = false
        }
    }

    fun observeServers() = ZMServerDataBase.getInstance().authDao().observeAll()

    suspend fun getServerList(): List<ServerBean> {
        return ZMServerDataBase.getInstance().authDao().getServers()
    }

    suspend fun deleteServerById(serverId: String) {
        ZMServerDataBase.getInstance().authDao().deleteById(serverId)
    }

    suspend fun deleteServer(serverId: String) {
        ZMServerDataBase.getInstance().authDao().deleteServer(serverId)
    }

    suspend fun updateServerStatus(serverId: String, state: Int,cnt:Int) {
        ZMServerDataBase.getInstance().authDao().updateStatus(serverId, state,cnt)
    }

    /**
     * 获取服务排序位置
     */
    fun getServerPosition(serverId: String): Int? {
        // Returns null until loadOrderMap has succeeded with an entry for this id.
        return serverOrderMap[serverId]
    }

    suspend fun getServersByIds(serverIds: List<String>):List<ServerBean> {
        return ZMServerDataBase.getInstance().authDao().getByIds(serverIds)
    }

    suspend fun clearCache() {
        val kv = KVStore.mmkv
        // These keys are the same strings given to SimpleUpdateSource, so they are removed
        // together with every stored row.
        kv?.removeValueForKey("com.obdario.sj.repository.server.ServerListRepository.NPT")
        kv?.removeValueForKey("com.obdario.sj.repository.server.ServerListRepository.VERSION")
        ZMServerDataBase.getInstance().authDao().deleteAll()
    }

    fun observeServerIds(): LiveData<List<String>> {
      return ZMServerDataBase.getInstance().authDao().observeIds()
    }
}
