/*
 * Sends the channel group order list through the repository, then passes the result and the
 * observable's success and failure handlers to deliverResult.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.setChannelGroupOrderLaunch(callbacks: SimpleObservable<String>, list: List<*>) {
    val result = ServerRepository.setChannelGroupOrder(list)
    deliverResult(result, callbacks.success, callbacks.failure)
}
