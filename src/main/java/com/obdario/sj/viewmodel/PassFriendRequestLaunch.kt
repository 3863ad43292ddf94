package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import com.obdario.sj.repository.FriendsRepository

/**
 * Suspends until FriendsRepository.pass returns; isDeny is forwarded unchanged as text.
 */
private suspend fun passFriendRequestLaunch(observable: SimpleObservable<Any>,model:ZMViewModel,friendUid:String,isDeny:String,){
    model.deliverResult(FriendsRepository.pass(friendUid,isDeny),observable.success,observable.failure)
}
