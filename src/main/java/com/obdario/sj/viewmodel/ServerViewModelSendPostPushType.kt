/*
 * Awaits the repository call that sends a channel's post push type, then hands its result and the
 * observable's success and failure handlers to deliverResult.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.sendPostPushTypeLaunch(
    callbacks: SimpleObservable<Any?>,
    serverId: String,
    channelId: String,
    postPushType: Int
) {
    val result = ServerRepository.sendPostPushType(serverId, channelId, postPushType)
    deliverResult(result, callbacks.success, callbacks.failure)
}
