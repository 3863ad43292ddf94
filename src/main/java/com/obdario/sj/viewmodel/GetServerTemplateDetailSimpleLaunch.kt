package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * templateId is forwarded unchanged, and the outcome goes to requestBundle's targets rather than
 * the observer parameters.
 */
internal suspend fun ZMViewModel.getServerTemplateDetailSimpleLaunch(
    requestBundle: SimpleObservable,
    owner: LifecycleOwner,
    successObserver: Observer<Any>,
    failureObserver: Observer<Any>,
    templateId: String
){
    val result = ServerRepository.getServerTemplateDetail(templateId)
    deliverResult(result, requestBundle.success, requestBundle.failure)
}
