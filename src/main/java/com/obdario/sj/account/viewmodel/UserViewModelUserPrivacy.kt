/*
 * Adds a suspend ZMViewModel extension that sends a privacy key and its enable flag through
 * UserRepository, then passes the result to the observable's success or failure handler.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.userPrivacy(
        pkey: String,
        isEnable: Int,
        observable: SimpleObservable<Any?>
) = deliverResult(
        resp = UserRepository.userPrivacy(
                pkey,
                isEnable
        ),
        success = observable.success,
        failure = observable.failure
)
