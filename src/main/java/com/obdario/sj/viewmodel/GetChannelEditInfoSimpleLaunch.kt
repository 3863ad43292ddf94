package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * Loads edit info for one channel; deliverResult routes the outcome to observable.success or
 * observable.failure.
 */
private suspend fun ZMViewModel.getChannelEditInfoSimpleLaunch(
    observable: SimpleObservable<ResponseResult>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<Any>,
    failureObserver: Observer<Any>,
    channelId: String
) {
    deliverResult(
        repository = ServerRepository.getChannelEditInfo(channelId),
        onSuccess = observable.success,
        onFailure = observable.failure
    )
}
