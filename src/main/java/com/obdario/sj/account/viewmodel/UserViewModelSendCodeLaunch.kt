/*
 * Asks the repository to send a code to a mobile number, passing privacy, step and action values
 * plus the optional ncToken, csessionid and sig, then hands the SendCodeData result to the view
 * model with the observable's success and failure targets.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.SendCodeData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserViewModelSendCodeLaunch(
    private val observable: SimpleObservable<SendCodeData?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val mobile: String,
    private val isPrivacy: Int,
    private val step: Int,
    private val action: String?,
    private val ncToken: String?,
    private val csessionid: String?,
    private val sig: String?
){

    /**
     * The four nullable values are forwarded unchanged, so callers without them pass null.
     */
    suspend fun run(){
        val responseResult =  UserRepository.sendCode(mobile, isPrivacy, step, action, ncToken, csessionid, sig)
        viewModel.deliverResult(responseResult, observable.success, observable.failure)
    }

}
