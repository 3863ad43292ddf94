package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * Loads edit info for one channel group; the outcome goes to observable.success or
 * observable.failure.
 */
private suspend fun ZMViewModel.getChannelGroupEditInfoSimpleLaunch(
    observable: SimpleObservable<ResponseResult>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<Any>,
    failureObserver: Observer<Any>,
    channelGroupId: String
) {
    deliverResult(
        repository = ServerRepository.getChannelGroupEditInfo(channelGroupId),
        onSuccess = observable.success,
        onFailure = observable.failure
    )
}
