/*
 * Suspending ZMViewModel extension: sends server edits to ServerRepository, then passes the
 * outcome to deliverResult with the observable's success and failure members.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

suspend fun ZMViewModel.editServerLaunch(
    observable: SimpleObservable<Any?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String,
    title: String?,
    icon: String?,
    cover: String?,
    introduction: String?,
    defaultChannel: String?,
    publicSet: String?,
    joinSet: String?
){
    // Only serverId is non-null, and the other seven fields may be null. They are passed by
    // position, so their order must match editServer's.
    val result = ServerRepository.editServer(
        serverId, title, icon, cover, introduction, defaultChannel, publicSet, joinSet
    )
    deliverResult(result, observable.success, observable.failure)
}
