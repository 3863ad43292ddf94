/*
 * Sends a remark for the given uid through FriendsRepository, then forwards the response to
 * deliverResult with the observable's success and failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.OPResultBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.FriendsRepository
import unnamed.SimpleObservable

suspend fun ZMViewModel.addFriendRemarkLaunch(
    observable: SimpleObservable<OPResultBean>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    uid: String,
    content: String
) {
    val resp = FriendsRepository.addFriendRemark(uid, content)
    // Reached only if addFriendRemark returns; an exception it throws skips delivery entirely.
    deliverResult(resp, observable.success, observable.failure)
}
