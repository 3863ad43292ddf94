package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserViewModelScanCodeConfirmLaunch(
    private val observable: SimpleObservable,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<Any>,
    private val failureObserver: Observer<Any>,
    private val codeId: String,
    private val operate: String,
    private val platformId: String
){

    /**
     * codeId, operate and platformId are all strings passed by position. Keep their order matching
     * scanCodeConfirm, because swapped arguments still compile.
     */
    suspend fun run(){
        val responseResult: ResponseResult =  UserRepository.instance.scanCodeConfirm(codeId, operate, platformId)
        viewModel.deliverResult(responseResult, observable.success, observable.failure)
    }

}
