/*
 * Looks up information for a scanned code, optionally tied to a platform, and gives the repository
 * result to the view model with the observable's success and failure targets.
 */
package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserViewModelScanCodeInfoLaunch(
    private val observable: SimpleObservable<Any?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val codeId: String,
    private val platformId: String?
){

    /**
     * platformId may be null and is forwarded as null, while codeId is always required.
     */
    suspend fun run(){
        val responseResult =  UserRepository.scanCodeInfo(codeId, platformId)
        viewModel.deliverResult(responseResult, observable.success, observable.failure)
    }

}
