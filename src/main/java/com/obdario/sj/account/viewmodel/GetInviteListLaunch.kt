/*
 * Loads the invite list with no request parameters: execute awaits UserRepository.getInviteList
 * and forwards the result, plus the observable's success and failure targets, to
 * ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.user.UserInviteData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel

import unnamed.SimpleObservable

class GetInviteListLaunch(
        private val observable: SimpleObservable<UserInviteData?>,
        private val viewModel: ZMViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val successObserver: Observer<*>,
        private val failureObserver: Observer<*>,
) {

    /**
     * Each call makes a fresh repository request and must run in a coroutine.
     */
    suspend fun execute() {
        val result = UserRepository.getInviteList()
        viewModel.deliverResult(result, observable.getSuccess(), observable.getFailure())
    }

}
