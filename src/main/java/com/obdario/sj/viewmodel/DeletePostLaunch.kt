/*
 * Suspending ZMViewModel extension: asks ServerRepository to delete a post by its post, server and
 * channel ids, then passes the outcome to deliverResult.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

suspend fun ZMViewModel.deletePostLaunch(
    observable: SimpleObservable<Any?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    postId: String,
    serverId: String,
    channelId: String
) {
    // Suspends until the repository returns, and only then does delivery run.
    val result = ServerRepository.deletePost(postId, serverId, channelId)
    deliverResult(result, observable.success, observable.failure)
}
