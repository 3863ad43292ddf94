/*
 * Submits a user-role change through ServerRepository, then hands the returned result and the
 * observable's success and failure channels to the view model's deliverResult.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.role.ModifyUserRoleBody
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

suspend fun modifyServUserRoleCoroutine(
    observable: SimpleObservable<Any?>,
    model: ZMViewModel,
    owner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    body: ModifyUserRoleBody) {
    ServerRepository.modifyServUserRole(body).let {
        model.deliverResult(it, observable.success, observable.failure)
    }
}
