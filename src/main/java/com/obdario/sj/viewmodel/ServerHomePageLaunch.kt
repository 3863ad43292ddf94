/*
 * Loads one server's home page data by server id from ServerRepository, then hands the result to
 * the view model with the observable's success and failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ServerBean
import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

/**
 * 服务器主页 Launch
 */
suspend fun serverHomePageLaunch(
    simpleObservable: SimpleObservable<ServerBean>,
    viewModel: ZMViewModel,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String
) {
    // serverId is non-null and is passed through as it is.
    val result = ServerRepository.getServerHomePage(serverId)
    // This runs only once the repository result is available.
    viewModel.deliverResult(result, simpleObservable.success, simpleObservable.failure)
}
