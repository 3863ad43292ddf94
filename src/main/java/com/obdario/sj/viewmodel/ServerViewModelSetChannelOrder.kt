/*
 * Follows the same flow as the group order call, but reorders the channels of one channel type
 * before handing the result to deliverResult.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.setChannelOrderLaunch(
    callbacks: SimpleObservable<String>,
    list: List<*>,
    channelType: String
) {
    val result = ServerRepository.setChannelOrder(list, channelType)
    deliverResult(result, callbacks.success, callbacks.failure)
}
