/*
 * Suspending ZMViewModel extension that asks ServerRepository to delete the server with the given
 * id, then hands the outcome to deliverResult with the observable's success and failure members.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

suspend fun ZMViewModel.deleteServerLaunch(
    observable: SimpleObservable<Any?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String
) {
    val result = ServerRepository.deleteServer(serverId)
    deliverResult(result, observable.success, observable.failure)
}
