/*
 * Fetches upgrade information through the base view model's launch helper, which binds the success
 * and failure observers to the caller's lifecycle. It also resets the shared error handler when
 * the view model is cleared.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.upgrade.UpgradeData
import com.obdario.sj.repository.UpgradeRespository
import unnamed.ErrorHandler

class UpgradeViewModel : ZMViewModel() {

    fun getUpgradeInfo(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<UpgradeData>,
        failureObserver: Observer<ResponseResult<UpgradeData>>
    ) = simpleLaunch(lifecycleOwner, successObserver, failureObserver) {
        // This runs inside viewModelScope, so the request is cancelled if the view model is
        // cleared before it returns.
        UpgradeRespository.getUpgradeInfo()
    }

    override fun onCleared() {
        super.onCleared()
        ErrorHandler.getInstance().clear()
    }
}
