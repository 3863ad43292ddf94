/*
 * Requests the common-user list for one uid from FriendsRepository, then hands the response to
 * deliverResult along with the observable's success and failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.friend.CommonFriendBean
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.FriendsRepository
import unnamed.SimpleObservable

suspend fun ZMViewModel.getCommonUserListLaunch(
    observable: SimpleObservable<CommonFriendBean?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    uid: String
) {
    val resp = FriendsRepository.getCommonUserList(uid)
    deliverResult(resp, observable.success, observable.failure)
}
