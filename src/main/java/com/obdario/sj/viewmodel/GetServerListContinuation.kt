package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun getServerListContinuation(callback: (List<*>) -> Unit) {
    val dsp = ServerListRepository.getAllServers()
    // Only the callback runs on Main; the fetch stays on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        callback(dsp)
    }
}
