/*
 * Runs the userDestroy request as one suspendable step: run sends mobile, smsCode and isStep to
 * UserRepository.userDestroy and gives the result, with a SendCodeData? observable's success and
 * failure slots, to ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.SendCodeData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserDestroyLaunch(
    private val observable: SimpleObservable<SendCodeData?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val mobile: String?,
    private val smsCode: String?,
    private val isStep: Int,
) {
    suspend fun run() {
        // mobile and smsCode may be null and are forwarded as they are; isStep is passed without
        // any check here.
        val result =
            UserRepository.userDestroy(mobile, smsCode, isStep)
        viewModel.deliverResult(result, observable.success, observable.failure)
    }
}
