/*
 * Asks ServerRepository to edit one server's personal settings, then passes the result with the
 * observable's success and failure targets to deliverResult.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.editServerPersonalSimpleLaunch(
    observable: SimpleObservable<Any?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String?,
    showName: String?,
    msgRemind: String?
) {
    // serverId, showName and msgRemind are forwarded as given, nulls included.
    deliverResult(
        ServerRepository.editServerPersonal(serverId, showName, msgRemind),
        observable.success,
        observable.failure
    )
}
