package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.repository.server.ServerListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ServerInfoLoader(serverList: List<String>, block: (List<ServerBean>) -> Unit) {
    // The fetch runs on the calling coroutine's dispatcher; only block is moved to Main.
    var result = ServerListRepository.getServersByIds(serverList)
    // hand the loaded list to the callback on the main thread
    withContext(Dispatchers.Main) {
        block.invoke(result)
    }
}
