package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.repository.FriendsRepository
import unnamed.SimpleObservable

/**
 * The whole list goes to the repository in one call; its result reaches observable's channels.
 */
suspend fun ZMViewModel.discoverLaunch(
    observable: SimpleObservable,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<Any?>,
    failureObserver: Observer<Any?>,
    dataBeans: List<FriendBean>
) {
    val resp = FriendsRepository.discover(dataBeans)
    deliverResult(resp, observable.success, observable.failure)
}
