/*
 * Follows the channel lookup's flow for a channel group: ServerRepository fetches it by
 * channelGroupId, and deliverResult gets the result plus the observable's success and failure
 * targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ChannelGroupBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.getChannelGroupEditInfoSimpleLaunch(
    observable: SimpleObservable<ChannelGroupBean>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    channelGroupId: String
) {
    // The observable expects a non-null ChannelGroupBean.
    deliverResult(
        ServerRepository.getChannelGroupEditInfo(channelGroupId),
        observable.success,
        observable.failure
    )
}
