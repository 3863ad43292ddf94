package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * 将用户加入黑名单。
 */
internal suspend fun blackAdd(
    model: ZMViewModel,
    observable: SimpleObservable<String>,
    serverId: String,
    targetUid: String,
) {
    // Both observables are passed to the model along with the result, whether the call succeeded
    // or failed.
    val result = ServerRepository.blackAdd(serverId, targetUid)
    model.deliverResult(result, observable.success, observable.failure)
}
