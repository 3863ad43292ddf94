/*
 * Base view model that runs suspend calls in viewModelScope and sends each ResponseResult to
 * observers bound to a LifecycleOwner. The data goes to the success LiveData and the full failed
 * response goes to the failure LiveData. Each launch stores its SimpleObservable in observables
 * under the success observer's hash code, and only onCleared empties the map.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdario.sj.bean.ResponseResult
import unnamed.SimpleObservable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class ZMViewModel: ViewModel() {

    /**
     * Each launch overwrites the entry for its key; no entry is removed when a call completes.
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
        if (resp.isSuccess) {
            success.value = resp.data
        } else {
            failure.value = resp
        }
    }

    /**
     * Registers a fresh observable for [successObserver], observes it with the given observers
     * and delivers the result of [call] to it. A previously stored observable is only type-checked
     * and then replaced.
     */
    inline fun <SD> simpleLaunch(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<SD>,
        failureObserver: Observer<ResponseResult<SD>>,
        crossinline call: suspend CoroutineScope.() -> ResponseResult<SD>
    ) {
        observables[successObserver.hashCode()]?.let {
            it as SimpleObservable<SD>
        }
        createObservable(MutableLiveData<SD>(), MutableLiveData<ResponseResult<SD>>()).also {
            observables[successObserver.hashCode()] = it
        }.let {
            // These observers are bound to lifecycleOwner, so they are dropped when it is
            // destroyed and receive values only while it is started or resumed.
            it.success.observe(lifecycleOwner, successObserver)
            it.failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                // Setting LiveData.value here relies on viewModelScope dispatching on the main
                // thread.
                deliverResult(call(), it.success, it.failure)
            }
        }
    }

}
