/*
 * Deletes a comment through ServerRepository, passing commentId, postId, serverId and channelId in
 * that order, then hands the response, with the observable's success and failure targets, to the
 * view model's deliverResult. The observable carries Any?, so success holds no typed payload.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

class DeleteCommentLaunch(
    private val observable: SimpleObservable<Any?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val commentId: String,
    private val postId: String,
    private val serverId: String,
    private val channelId: String
) {
    suspend fun execute() {
        val result = ServerRepository.deleteComment(commentId,postId,serverId,channelId)
        viewModel.deliverResult(result, observable.success, observable.failure)
    }
}
