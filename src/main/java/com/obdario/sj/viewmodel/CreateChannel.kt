package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.CreateChannelBean
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * All arguments, including the Int isDefault, are passed on unchecked, and the result goes to the
 * model.
 */
internal suspend fun createChannel(
    model: ZMViewModel,
    observable: SimpleObservable<CreateChannelBean>,
    serverId: String,
    channelType: String,
    title: String,
    channelGroupId: String,
    isDefault: Int,
) {
    val result = ServerRepository.createChannel(serverId, channelType, title, channelGroupId, isDefault)
    model.deliverResult(result, observable.success, observable.failure)
}
