/*
 * Runs the userBan request for one uid as a suspendable step, then gives the result, with the
 * success and failure slots of an OPResultBean? observable, to ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.OPResultBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserBanLaunch(
    private val observable: SimpleObservable<OPResultBean?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val uid: String,
) {
    /**
     * Must be called from a coroutine; delivery happens only after the repository call completes.
     */
    suspend fun run() {
        val result =
            UserRepository.userBan(uid)
        viewModel.deliverResult(result, observable.success, observable.failure)
    }
}
