package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel

import unnamed.SimpleObservable

class OneKeyLoginLaunch(
        private val observable: SimpleObservable,
        private val viewModel: ZMViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val successObserver: Observer<Any?>?,
        private val failureObserver: Observer<Any?>?,
        private val token: String?,
        private val accessToken: String?
) {

    /**
     * Both tokens may be null and are forwarded unchanged; the login result reaches the
     * observable's success or failure channel through deliverResult.
     */
    suspend fun execute() {
        val result = UserRepository.oneKeyLogin(token, accessToken)
        viewModel.deliverResult(result, observable.getSuccess(), observable.getFailure())
    }

}
