package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserViewModelReportUserLaunch(
    private val observable: SimpleObservable,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<Any>,
    private val failureObserver: Observer<Any>,
    private val targetId: String,
    private val describe: String,
    private val msgIds: MutableList<String>
){

    /**
     * msgIds is passed as the same list reference, so edits the caller makes before this runs are
     * sent. A throw skips delivery.
     */
    suspend fun run(){
        val responseResult: ResponseResult =  UserRepository.instance.reportUser(targetId, describe, msgIds)
        viewModel.deliverResult(responseResult, observable.success, observable.failure)
    }

}
