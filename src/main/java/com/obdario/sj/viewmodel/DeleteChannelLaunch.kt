/*
 * Deletes the channel identified by channelId through ServerRepository and passes the resulting
 * response, with the observable's success and failure targets, to the view model's deliverResult.
 * execute is a suspend function and must run in a coroutine.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

class DeleteChannelLaunch(
    private val observable: SimpleObservable<String>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val channelId: String
) {
    suspend fun execute() {
        val result = ServerRepository.deleteChannel(channelId)
        viewModel.deliverResult(result, observable.success, observable.failure)
    }
}
