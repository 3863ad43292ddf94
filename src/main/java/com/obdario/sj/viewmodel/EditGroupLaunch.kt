/*
 * Suspending ZMViewModel extension: sends group edits to ServerRepository, then passes the outcome
 * to deliverResult with the observable's success and failure members.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

suspend fun ZMViewModel.editGroupLaunch(
    observable: SimpleObservable<Any?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    groupId: String?,
    title: String?,
    joinRole: String?,
    msgRole: String?,
    msgSpan: String?,
){
    // The arguments are positional and all nullable, so their order must match editGroup's
    // parameters.
    val result = ServerRepository.editGroup(groupId, title, joinRole, msgRole, msgSpan)
    deliverResult(result, observable.success, observable.failure)
}
