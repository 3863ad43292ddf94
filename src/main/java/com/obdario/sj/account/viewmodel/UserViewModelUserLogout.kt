/*
 * Adds a suspend ZMViewModel extension that requests logout through UserRepository with the
 * multiLogin value and passes the result to the observable's success or failure handler.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable
import com.obdario.sj.bean.LogoutBean

internal suspend fun ZMViewModel.userLogout(
        multiLogin: String,
        observable: SimpleObservable<LogoutBean?>
) = deliverResult(
        resp = UserRepository.userLogout(multiLogin),
        success = observable.success,
        failure = observable.failure
)
