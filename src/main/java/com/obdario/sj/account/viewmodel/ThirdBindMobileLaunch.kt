/*
 * Runs the thirdBindMobile request as one suspendable step: run sends type, code, mobile and
 * smsCode to UserRepository.thirdBindMobile and gives the result, with the observable's success
 * and failure slots, to ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.user.SMSLoginData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class ThirdBindMobileLaunch(
    private val observable: SimpleObservable<SMSLoginData?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val type: String,
    private val code: String,
    private val mobile: String,
    private val smsCode: String,
) {
    suspend fun run() {
        // All four arguments are String and passed by position, so a reordering still compiles but
        // sends the wrong values.
        val result =
            UserRepository.thirdBindMobile(type, code, mobile, smsCode)
        viewModel.deliverResult(result, observable.success, observable.failure)
    }
}
