/*
 * A suspending extension that asks MessageRepository to recall a message, identified by server,
 * channel, message uid, sender and send time. It then passes the response to deliverResult with
 * the observable's success and failure targets.
 */
package com.obdario.sj.im.util

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.MessageRepository
import com.obdario.sj.viewmodel.ZMAndroidViewModel
import unnamed.SimpleObservable

suspend fun ZMAndroidViewModel.recallManagerSimpleLaunch(
    observable: SimpleObservable<Any?>,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String,
    channelId: String,
    msgUid: String,
    sender: String,
    sendTime: Long
) {
  val responseResult: ResponseResult<*> = MessageRepository.recallManager(serverId, channelId, msgUid, sender, sendTime)
  deliverResult(responseResult, observable.success, observable.failure)
}
