/*
 * Asks FriendsRepository to delete the friend with the given uid, then passes its response, with
 * the observable's success and failure targets, to deliverResult.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.FriendsRepository
import unnamed.SimpleObservable

suspend fun ZMViewModel.delFriendLaunch(
    observable: SimpleObservable<Any?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    friendUid: String
) {
    val resp = FriendsRepository.delFriend(friendUid)
    deliverResult(resp, observable.success, observable.failure)
}
