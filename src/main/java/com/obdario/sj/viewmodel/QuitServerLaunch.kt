/*
 * Asks the server repository to leave a server and forwards its result to the observable's success
 * and failure callbacks.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.quitServerLaunch(it: SimpleObservable<Any?>, serverId: String) {
    ServerRepository.quitServer(serverId).run {
        deliverResult(this, it.success, it.failure)
    }
}
