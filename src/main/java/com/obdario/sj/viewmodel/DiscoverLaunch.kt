/*
 * Sends a list of strings to FriendsRepository.discover, then forwards the response to
 * deliverResult with the observable's success and failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.friend.CommonFriendBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.repository.FriendsRepository
import unnamed.SimpleObservable

suspend fun ZMViewModel.discoverLaunch(
    observable: SimpleObservable<CommonFriendBean>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    dataBeans: List<String>
) {
    // The list goes to the repository as given, empty or not.
    val resp = FriendsRepository.discover(dataBeans)
    deliverResult(resp, observable.success, observable.failure)
}
