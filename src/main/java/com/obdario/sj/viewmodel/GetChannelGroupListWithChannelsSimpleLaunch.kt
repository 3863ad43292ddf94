package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * Loads serverId's channel groups with their channels; deliverResult routes the outcome to
 * observable.success or observable.failure.
 */
private suspend fun ZMViewModel.getChannelGroupListWithChannelsSimpleLaunch(
    observable: SimpleObservable<ResponseResult>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<Any>,
    failureObserver: Observer<Any>,
    serverId: String
) {
    deliverResult(
        repository = ServerRepository.getChannelGroupListWithChannels(serverId),
        onSuccess = observable.success,
        onFailure = observable.failure
    )
}
