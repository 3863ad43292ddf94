package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * Sends serverId's new showName and msgRemind through deliverResult, which routes the outcome to
 * observable.success or observable.failure.
 */
private suspend fun ZMViewModel.editServerPersonalSimpleLaunch(
    observable: SimpleObservable<ResponseResult>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<Any>,
    failureObserver: Observer<Any>,
    serverId: String,
    showName: String,
    msgRemind: String
) {
    deliverResult(
        repository = ServerRepository.editServerPersonal(serverId, showName, msgRemind),
        onSuccess = observable.success,
        onFailure = observable.failure
    )
}
