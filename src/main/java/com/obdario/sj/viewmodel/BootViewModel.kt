/*
 * Runs the app startup and shutdown calls of BootRepository and reports each outcome through a
 * success LiveData and a failure LiveData. Each call builds a new pair with createObservable and
 * stores it in observables under the success observer's hash code. It then attaches both observers
 * and launches a coroutine that passes the response and the pair to deliverResult.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.BootRepository

import kotlinx.coroutines.launch

class BootViewModel(application: Application) : ZMAndroidViewModel(application) {

    /**
     * 开机启动
     */
    fun onAppStartup(successObserver: Observer<Any?>,
                     failureObserver: Observer<ResponseResult<Any?>>) {
        // check observable in cache
        val key = successObserver.hashCode()
        val cached = observables[key]
        if (cached != null) {
            cached as SimpleObservable<Any?>
        }

        createObservable(MutableLiveData<Any?>(), MutableLiveData<ResponseResult<Any?>>()).also {
            observables[key] = it

            // If createObservable yields null, null is still stored under the key, but nothing is
            // observed or launched.
            if (it != null) {
                // observeForever is used because no LifecycleOwner is given, so these observers
                // receive values whatever state the caller is in.
                it.success.observeForever(successObserver)
                it.failure.observeForever(failureObserver)

                viewModelScope.launch {
                    val response = BootRepository.onAppStartup()
                    deliverResult(response, it.success, it.failure)
                }
            }
        }
    }

    fun onAppShutdown(successObserver: Observer<Any?>,
                      failureObserver: Observer<ResponseResult<Any?>>) {
        // check observable in cache
        val key = successObserver.hashCode()
        val cached = observables[key]
        if (cached != null) {
            cached as SimpleObservable<Any?>
        }

        createObservable(MutableLiveData<Any?>(), MutableLiveData<ResponseResult<Any?>>()).also {
            observables[key] = it

            if (it != null) {
                it.success.observeForever(successObserver)
                it.failure.observeForever(failureObserver)

                // If the ViewModel is cleared before BootRepository answers, the coroutine is
                // cancelled and neither observer hears anything.
                viewModelScope.launch {
                    val response = BootRepository.onAppShutdown()
                    deliverResult(response, it.success, it.failure)
                }
            }
        }
    }
}
