/*
 * Suspending view-model extension that loads one template's detail by its id and passes the
 * repository result on to the request bundle.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.TemplateDetailHolder
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.getServerTemplateDetailSimpleLaunch(
    requestBundle: SimpleObservable<TemplateDetailHolder>,
    owner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    templateId: String
){
    // templateId goes to the repository as given, with no emptiness check here.
    val result = ServerRepository.getServerTemplateDetail(templateId)
    deliverResult(result, requestBundle.success, requestBundle.failure)
}
