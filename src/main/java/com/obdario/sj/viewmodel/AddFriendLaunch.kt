/*
 * Adds a friend through FriendsRepository, suspending until it answers, then passes the response
 * to deliverResult with the observable's success and failure targets.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.FriendsRepository
import unnamed.SimpleObservable

suspend fun ZMViewModel.addFriendLaunch(
    observable: SimpleObservable<Any?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    friendUid: String?,
    friendName: String?
) {
    val resp = FriendsRepository.addFriend(friendUid, friendName)
    deliverResult(resp, observable.success, observable.failure)
}
