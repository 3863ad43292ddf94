/*
 * Loads the ServerBean for serverId from the home repository that ServerRepositoryManager returns
 * for that ID, then passes it to the callback, which may receive null.
 */
package com.obdario.sj.viewmodel

import unnamed.ServerRepositoryManager
import com.obdario.sj.bean.server.ServerBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetServerInfoCoroutine(
    private val serverId: String,
    private val callback: (ServerBean?) -> Unit
) {

    suspend fun execute() {
        var mServerBaseInfo: ServerBean?
        val serverHomeRepository = ServerRepositoryManager.getOrCreateRepository(serverId).home
        val loadServerBean = serverHomeRepository.loadServerBean()
        mServerBaseInfo = loadServerBean
        // The callback always runs on Dispatchers.Main, whatever dispatcher execute was called on;
        // loadServerBean runs before this switch, in the caller's context.
        withContext(Dispatchers.Main) {
            callback.invoke(mServerBaseInfo)
        }
    }
}
