/*
 * Confirms a scanned code for a platform with the given operate value, then passes the repository
 * result to the view model along with the observable's success and failure targets.
 */
package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserViewModelScanCodeConfirmLaunch(
    private val observable: SimpleObservable<Any?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val codeId: String,
    private val operate: String,
    private val platformId: String
){

    /**
     * Suspends until the repository call returns, and only then delivers the result.
     */
    suspend fun run(){
        val responseResult =  UserRepository.scanCodeConfirm(codeId, operate, platformId)
        viewModel.deliverResult(responseResult, observable.success, observable.failure)
    }

}
