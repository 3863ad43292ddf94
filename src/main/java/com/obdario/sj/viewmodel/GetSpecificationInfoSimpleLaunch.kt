/*
 * Suspending view-model extension that loads specification info for one server id and passes the
 * repository result on to the request bundle.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.SpecInfo
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.getSpecificationInfoSimpleLaunch(
    requestBundle: SimpleObservable<SpecInfo>,
    owner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    server_id: String
){
    val result = ServerRepository.getSpecificationInfo(server_id)
    // Success and failure targets both come from requestBundle, typed to SpecInfo.
    deliverResult(result, requestBundle.success, requestBundle.failure)
}
