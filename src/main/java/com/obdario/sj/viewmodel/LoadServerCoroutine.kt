/*
 * Runs the server-info request on the IO dispatcher, then hands its ResponseResult and the
 * observable's success and failure channels to the view model's deliverResult.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ServerBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.SimpleObservable

suspend fun loadServerCoroutine(
    observable: SimpleObservable<ServerBean>,
    model: ZMViewModel,
    owner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String
) {
    withContext(Dispatchers.IO) {
        // The withContext scope passed here is the one that loadServerApiCoroutine cancels on code
        // 110005.
        loadServerApiCoroutine(serverId, this)
    }.let {
        model.deliverResult(it, observable.success, observable.failure)
    }
}
