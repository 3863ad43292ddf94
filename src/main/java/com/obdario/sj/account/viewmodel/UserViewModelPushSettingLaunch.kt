/*
 * Sends one push-setting request for the stored push type and gives the result to the view model
 * together with the observable's success and failure targets.
 */
package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserViewModelPushSettingLaunch(
    private val observable: SimpleObservable<Any?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val pushType: Int
){

    /**
     * Suspends, so it must be called from a coroutine; every call sends a new request.
     */
    suspend fun run(){
        val responseResult =  UserRepository.pushSetting(pushType)
        viewModel.deliverResult(responseResult, observable.success, observable.failure)
    }

}
