/*
 * Fetches the apply list from FriendsRepository with no arguments and, after the call returns,
 * passes the response and the observable's success and failure targets to deliverResult.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.FriendListBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.FriendsRepository
import unnamed.SimpleObservable

suspend fun ZMViewModel.getApplyListLaunch(
    observable: SimpleObservable<FriendListBean?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>
) {
    val resp = FriendsRepository.getApplyList()
    deliverResult(resp, observable.success, observable.failure)
}
