package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.SpecInfo
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * Submits the edited SpecInfo; deliverResult routes the repository result to observable.success or
 * observable.failure.
 */
private suspend fun ZMViewModel.editSpecificationInfoSimpleLaunch(
    observable: SimpleObservable<ResponseResult>,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<Any>,
    failureObserver: Observer<Any>,
    info: SpecInfo
) {
    deliverResult(
        repository = ServerRepository.editSpecificationInfo(info),
        onSuccess = observable.success,
        onFailure = observable.failure
    )
}
