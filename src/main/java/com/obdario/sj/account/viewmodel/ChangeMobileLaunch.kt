/*
 * Runs a mobile-number change: execute awaits UserRepository.changeMobile with mobile, the
 * optional smsCode and step, then hands the result and the observable's success and failure
 * targets to ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel

import unnamed.SimpleObservable

class ChangeMobileLaunch(
        private val observable: SimpleObservable<Any?>,
        private val viewModel: ZMViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val successObserver: Observer<*>,
        private val failureObserver: Observer<*>,
        private val mobile: String,
        private val smsCode: String?,
        private val step: Int
) {

    /**
     * Delivery happens only after the repository call returns, so this must run inside a
     * coroutine.
     */
    suspend fun execute() {
        val result = UserRepository.changeMobile(mobile, smsCode, step)
        viewModel.deliverResult(result, observable.getSuccess(), observable.getFailure())
    }

}
