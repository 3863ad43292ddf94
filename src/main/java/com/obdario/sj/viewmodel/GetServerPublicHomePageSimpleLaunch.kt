/*
 * Suspending view-model extension that loads a server's public home page by code and server id,
 * then passes the repository result on to the request bundle.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ServerBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.getServerPublicHomePageSimpleLaunch(
    requestBundle: SimpleObservable<ServerBean>,
    owner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    code: String?,
    serverId: String?
) {
    // Both code and serverId may be null and are passed through as given, with no checks here.
    val result = ServerRepository.getServerPublicHomePage(code, serverId)
    deliverResult(result, requestBundle.success, requestBundle.failure)
}
