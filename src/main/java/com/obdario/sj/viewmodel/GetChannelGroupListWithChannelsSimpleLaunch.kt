/*
 * Fetches one server's channel group list through getChannelGroupListWithChannels and forwards the
 * result to deliverResult with the observable's success and failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.server.ChannelGroupBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.getChannelGroupListWithChannelsSimpleLaunch(
    observable: SimpleObservable<ListResult<ChannelGroupBean>>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String
) {
    // The observable is typed for ListResult<ChannelGroupBean>, so the success value is the whole
    // list wrapper.
    deliverResult(
        ServerRepository.getChannelGroupListWithChannels(serverId),
        observable.success,
        observable.failure
    )
}
