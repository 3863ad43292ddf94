package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * server_id is forwarded as given, with no check for an empty value; requestBundle carries the
 * outcome.
 */
internal suspend fun ZMViewModel.getSpecificationInfoSimpleLaunch(
    requestBundle: SimpleObservable,
    owner: LifecycleOwner,
    successObserver: Observer<Any>,
    failureObserver: Observer<Any>,
    server_id: String
){
    val result = ServerRepository.getSpecificationInfo(server_id)
    deliverResult(result, requestBundle.success, requestBundle.failure)
}
