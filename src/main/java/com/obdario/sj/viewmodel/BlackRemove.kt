package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * 移除黑名单用户。
 */
internal suspend fun blackRemove(
    model: ZMViewModel,
    observable: SimpleObservable<String>,
    serverId: String,
    targetUid: String,
) {
    // Both observables are passed to the model along with the result, whether the call succeeded
    // or failed.
    val result = ServerRepository.blackRemove(serverId, targetUid)
    model.deliverResult(result, observable.success, observable.failure)
}
