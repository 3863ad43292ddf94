/*
 * Fetches one page of the ban user list: nextPageToken goes to UserRepository.getBanUserList, and
 * the awaited result goes to deliverResult together with the observable's success and failure
 * targets.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.ServerUserResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel

import unnamed.SimpleObservable

class GetBanUserListLaunch(
        private val observable: SimpleObservable<ServerUserResult?>,
        private val viewModel: ZMViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val successObserver: Observer<*>,
        private val failureObserver: Observer<*>,
        private val nextPageToken: String?,
) {

    /**
     * Suspends until the page arrives; a null token passes through unchanged.
     */
    suspend fun execute() {
        val result = UserRepository.getBanUserList(nextPageToken)
        viewModel.deliverResult(result, observable.getSuccess(), observable.getFailure())
    }

}
