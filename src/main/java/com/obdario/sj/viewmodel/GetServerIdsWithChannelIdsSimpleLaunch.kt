/*
 * Suspending view-model extension that fetches server ids paired with their channel ids from the
 * server repository and passes the result on to the request bundle.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ServerIdWithChannelIds
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.getServerIdsWithChannelIdsSimpleLaunch(
    requestBundle: SimpleObservable<ServerIdWithChannelIds>,
    owner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    npt: String
){
    val result = ServerRepository.getServerIdsWithChannelIds( npt)
    // Success and failure targets both come from requestBundle, and the result is passed on
    // unchanged.
    deliverResult(result, requestBundle.success, requestBundle.failure)

}
