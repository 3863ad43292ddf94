/*
 * Loads one channel's edit data from ServerRepository by id and passes the result with the
 * observable's success and failure targets to deliverResult.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ChannelBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.getChannelEditInfoSimpleLaunch(
    observable: SimpleObservable<ChannelBean>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    channelId: String
) {
    // channelId is non-null by type, so callers cannot pass a missing id.
    deliverResult(
        ServerRepository.getChannelEditInfo(channelId),
        observable.success,
        observable.failure
    )
}
