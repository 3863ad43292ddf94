/*
 * Kicks the target user from the given server through ServerRepository, then hands the returned
 * result and the observable's success and failure channels to the view model's deliverResult.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

suspend fun kickCoroutine(
    observable: SimpleObservable<String>,
    model: ZMViewModel,
    owner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String,
    targetUid: String
) {
    ServerRepository.kick(serverId, targetUid).let {
        model.deliverResult(it, observable.success, observable.failure)
    }
}
