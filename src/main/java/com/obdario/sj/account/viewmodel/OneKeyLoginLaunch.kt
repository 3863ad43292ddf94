/*
 * Performs a one-key login: execute awaits UserRepository.oneKey with token and the optional
 * accessToken, then hands the result and the observable's success and failure targets to
 * ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.user.YDQuickLogin
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel

import unnamed.SimpleObservable

class OneKeyLoginLaunch(
        private val observable: SimpleObservable<YDQuickLogin?>,
        private val viewModel: ZMViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val successObserver: Observer<*>,
        private val failureObserver: Observer<*>,
        private val token: String,
        private val accessToken: String?
) {

    /**
     * A null accessToken is forwarded unchanged; this suspend call needs a coroutine.
     */
    suspend fun execute() {
        val result = UserRepository.oneKey(token, accessToken)
        viewModel.deliverResult(result, observable.getSuccess(), observable.getFailure())
    }

}
