/*
 * Loads the common server list for one user id from ServerRepository, then hands the result to the
 * view model so it can publish it through the caller's observable.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.CommonServerBean
import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

/**
 * 公共服务器 Launch
 */
suspend fun commonServerListLaunch(
    simpleObservable: SimpleObservable<CommonServerBean>,
    viewModel: ZMViewModel,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    uid: String
) {
    // The uid goes to the repository unchanged, and no check for an empty id happens here.
    val result = ServerRepository.getCommonServerList(uid)
    // This runs only after the repository call returns, passing the result with the observable's
    // success and failure targets.
    viewModel.deliverResult(result, simpleObservable.success, simpleObservable.failure)
}
