/*
 * Suspending view-model extension that loads server template categories, taking no request
 * arguments, and passes the repository result on to the request bundle.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.TemplateCategoryHolder
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.getServerTemplateCategorySimpleLaunch(
    requestBundle: SimpleObservable<TemplateCategoryHolder>,
    owner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>
){
    val result = ServerRepository.getServerTemplateCategory()
    // Success and failure targets are both taken from requestBundle.
    deliverResult(result, requestBundle.success, requestBundle.failure)
}
