/*
 * Runs the thirdLogin request as one suspendable step: run sends the stored type and code to
 * UserRepository.thirdLogin and gives the result, with the observable's success and failure slots,
 * to ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.user.SMSLoginData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class ThirdLoginLaunch(
    private val observable: SimpleObservable<SMSLoginData?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val type: String,
    private val code: String,
) {
    /**
     * Must be called from a coroutine, and delivery waits until the repository call has returned.
     */
    suspend fun run() {
        val result =
            UserRepository.thirdLogin(type, code)
        viewModel.deliverResult(result, observable.success, observable.failure)
    }
}
