/*
 * Joins the server with the given id through ServerRepository, then hands the returned result and
 * the observable's success and failure channels to the view model's deliverResult.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ServerBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

suspend fun joinServerCoroutine(
    observable: SimpleObservable<ServerBean>,
    model: ZMViewModel,
    owner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String
) {
    ServerRepository.joinServer(serverId)
        .let {
            model.deliverResult(it, observable.success, observable.failure)
        }
}
