/*
 * Reads all servers from ServerListRepository and hands the list to the callback on the main
 * thread.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.repository.server.ServerListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getServerListContinuation(callback: (List<ServerBean>) -> Unit) {
    val dsp = ServerListRepository.getAllServers()
    // Only the callback moves to Main; the read runs on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        callback(dsp)
    }
}
