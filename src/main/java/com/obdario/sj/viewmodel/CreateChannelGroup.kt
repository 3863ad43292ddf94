package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.CreateChannelGroupBean
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * 创建频道分组。
 */
internal suspend fun createChannelGroup(
    model: ZMViewModel,
    observable: SimpleObservable<CreateChannelGroupBean>,
    serverId: String,
    title: String,
) {
    // Both observables are passed to the model along with the result, whether the call succeeded
    // or failed.
    val result = ServerRepository.createChannelGroup(serverId, title)
    model.deliverResult(result, observable.success, observable.failure)
}
