package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * Takes no request arguments, so every call makes the same request; only requestBundle receives
 * the outcome.
 */
internal suspend fun ZMViewModel.getServerTemplateCategorySimpleLaunch(
    requestBundle: SimpleObservable,
    owner: LifecycleOwner,
    successObserver: Observer<Any>,
    failureObserver: Observer<Any>
){
    val result = ServerRepository.getServerTemplateCategory()
    deliverResult(result, requestBundle.success, requestBundle.failure)
}
