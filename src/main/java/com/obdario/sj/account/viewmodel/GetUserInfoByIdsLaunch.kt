/*
 * Looks up user info for the given uid: execute awaits UserRepository.getUserInfoByIds, whose data
 * the observable types as a ListResult of UserBean, and forwards it with the success and failure
 * targets to deliverResult.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.UserBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel

import unnamed.SimpleObservable

class GetUserInfoByIdsLaunch(
        private val observable: SimpleObservable<ListResult<UserBean>?>,
        private val viewModel: ZMViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val successObserver: Observer<*>,
        private val failureObserver: Observer<*>,
        private val uid: String
) {

    /**
     * The single uid string is passed as is, and delivery follows the awaited call.
     */
    suspend fun execute() {
        val result = UserRepository.getUserInfoByIds(uid)
        viewModel.deliverResult(result, observable.getSuccess(), observable.getFailure())
    }

}
