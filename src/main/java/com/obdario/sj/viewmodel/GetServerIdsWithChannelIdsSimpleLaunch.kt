package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * Suspends for the repository call, then routes the outcome only through requestBundle's success
 * and failure targets.
 */
internal suspend fun ZMViewModel.getServerIdsWithChannelIdsSimpleLaunch(
    requestBundle: SimpleObservable,
    owner: LifecycleOwner,
    successObserver: Observer<Any>,
    failureObserver: Observer<Any>,
    npt: String
){
    val result = ServerRepository.getServerIdsWithChannelIds( npt)
    deliverResult(result, requestBundle.success, requestBundle.failure)

}
