/*
 * Lets application-scoped view models run a suspend call and hand its ResponseResult to a pair of
 * LiveData holders. simpleLaunch creates the SimpleObservable, stores it in observables under the
 * success observer's hash code and attaches both observers with observeForever. It then launches
 * the call in viewModelScope. When the call returns, deliverOnce pushes the result and detaches
 * both observers, and the map entry is removed if it still holds that observable. onCleared
 * empties the map.
 */
package com.obdario.sj.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.obdario.sj.bean.ResponseResult
import unnamed.SimpleObservable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class ZMAndroidViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Values are SimpleObservable instances of differing data types, so the map is typed as Any.
     */
    val observables = hashMapOf<Int, Any>()

    override fun onCleared() {
        observables.clear()
    }

    fun <SD> createObservable(
        success: MutableLiveData<SD>,
        failure: MutableLiveData<ResponseResult<SD>>
    ) = SimpleObservable(success, failure)

    fun <SD> deliverResult(
        resp: ResponseResult<SD>,
        success: MutableLiveData<SD>,
        failure: MutableLiveData<ResponseResult<SD>>
    ) {
        // On success only the data reaches observers; on failure the whole response goes out, so
        // observers can read its fields.
        if (resp.isSuccess) {
            success.value = resp.data
        } else {
            failure.value = resp
        }
    }

    /** Delivers [resp] through [observable], then lets go of the two observers that waited for it. */
    fun <SD> deliverOnce(
        resp: ResponseResult<SD>,
        observable: SimpleObservable<SD>,
        successObserver: Observer<SD>,
        failureObserver: Observer<ResponseResult<SD>>
    ) {
        deliverResult(resp, observable.success, observable.failure)
        // Removal is required because observeForever observers have no lifecycle to detach them.
        observable.success.removeObserver(successObserver)
        observable.failure.removeObserver(failureObserver)
    }

    /**
     * Registers a fresh observable for [successObserver], observes it with the given observers
     * and delivers the result of [call] to it.
     */
    inline fun <SD> simpleLaunch(
        successObserver: Observer<SD>,
        failureObserver: Observer<ResponseResult<SD>>,
        crossinline call: suspend CoroutineScope.() -> ResponseResult<SD>
    ) {
        // The stored entry is only cast and then discarded; the next statement replaces it in
        // every case.
        observables[successObserver.hashCode()]?.let {
            it as SimpleObservable<SD>
        }
        createObservable(MutableLiveData<SD>(), MutableLiveData<ResponseResult<SD>>()).also {
            observables[successObserver.hashCode()] = it
        }.let {
            // The observers are attached before the launch, so the value that deliverOnce sets
            // later reaches them.
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                deliverOnce(call(), it, successObserver, failureObserver)
                // This identity check stops a finished call from removing a newer observable. For
                // example, if launches A and B share a key and A finishes first, the entry is B's
                // and stays.
                if (observables[successObserver.hashCode()] === it) {
                    observables.remove(successObserver.hashCode())
                }
            }
        }
    }

}
