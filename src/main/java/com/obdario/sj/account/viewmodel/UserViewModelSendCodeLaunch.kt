package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserViewModelSendCodeLaunch(
    private val observable: SimpleObservable,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<Any>,
    private val failureObserver: Observer<Any>,
    private val mobile: String,
    private val isPrivacy: Int,
    private val step: Int,
    private val action: String,
    private val ncToken: String,
    private val csessionid: String,
    private val sig: String
){

    /**
     * Seven arguments, five of them strings, are passed by position. Keep their order matching
     * sendCode, because swapped strings compile. Delivery waits for the response.
     */
    suspend fun run(){
        val responseResult: ResponseResult =  UserRepository.instance.sendCode(mobile, isPrivacy, step, action, ncToken, csessionid, sig)
        viewModel.deliverResult(responseResult, observable.success, observable.failure)
    }

}
