/*
 * Removes one ban for the user given by banUid: execute suspends on UserRepository.deleteBan, then
 * passes the result with the observable's success and failure targets to
 * ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.OPResultBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel

import unnamed.SimpleObservable

class DeleteBanLaunch(
        private val observable: SimpleObservable<OPResultBean?>,
        private val viewModel: ZMViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val successObserver: Observer<*>,
        private val failureObserver: Observer<*>,
        private val banUid: String
) {

    /**
     * Call from a coroutine; nothing is delivered until deleteBan returns.
     */
    suspend fun execute() {
        val result = UserRepository.deleteBan(banUid)
        viewModel.deliverResult(result, observable.getSuccess(), observable.getFailure())
    }

}
