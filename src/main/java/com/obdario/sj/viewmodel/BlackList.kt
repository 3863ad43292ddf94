package com.obdario.sj.viewmodel

import com.obdario.sj.bean.ServerUserResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * 获取指定服务器的黑名单列表。
 */
internal suspend fun blackList(
    model: ZMViewModel,
    observable: SimpleObservable<ServerUserResult>,
    serverId: String,
) {
    // Both observables are passed to the model along with the result, whether the call succeeded
    // or failed.
    val result = ServerRepository.blackList(serverId)
    model.deliverResult(result, observable.success, observable.failure)
}
