/*
 * Suspending ZMViewModel extension: sends channel edits to ServerRepository, then passes the
 * outcome to deliverResult.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

suspend fun ZMViewModel.editChannelLaunch(
    observable: SimpleObservable<Any?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    channelId: String?,
    title: String?,
    joinRole: String?,
    msgRole: String?,
    msgSpan: String?,
    limit: String?,
    audioFreeMike: String?
){
    // All fields, channelId included, are nullable strings passed by position, so their order must
    // match editChannel's parameters.
    val result = ServerRepository.editChannel(channelId, title, joinRole, msgRole, msgSpan, limit, audioFreeMike)
    deliverResult(result, observable.success, observable.failure)
}
