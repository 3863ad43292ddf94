/*
 * Runs the server repository's specification status update and routes its result into the given
 * observable's success or failure LiveData.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.server.ServerRepository

internal suspend fun <SD> ZMViewModel.setSpecificationStatusCall(
        observable: SimpleObservable<SD>,
        serverId: String,
        specRead: Int?,
        specOpen: Int?
    ) {
    val result = ServerRepository.setSpecificationStatus(serverId, specRead, specOpen)
    // This must run on the main thread, because deliverResult assigns LiveData.value directly.
    return deliverResult(result as ResponseResult<SD>, observable.success, observable.failure)
}
