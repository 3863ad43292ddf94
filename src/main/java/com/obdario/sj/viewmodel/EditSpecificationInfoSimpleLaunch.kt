/*
 * Sends an edited SpecInfo to ServerRepository and hands the outcome, typed for EditSpecResp, to
 * deliverResult with the observable's success and failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.EditSpecResp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.SpecInfo
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.editSpecificationInfoSimpleLaunch(
    observable: SimpleObservable<EditSpecResp?>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    info: SpecInfo
) {
    // The repository call finishes before deliverResult runs, since both sit in one suspend
    // function.
    deliverResult(
        ServerRepository.editSpecificationInfo(info),
        observable.success,
        observable.failure
    )
}
