/*
 * Reports one user with a description and message ids, then hands the repository result to the
 * view model with the observable's success and failure targets.
 */
package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserViewModelReportUserLaunch(
    private val observable: SimpleObservable<Any?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val targetId: String,
    private val describe: String,
    private val msgIds: List<String>
){

    /**
     * No checks are made here, so an empty describe or msgIds list reaches the repository
     * unchanged.
     */
    suspend fun run(){
        val responseResult =  UserRepository.reportUser(targetId, describe, msgIds)
        viewModel.deliverResult(responseResult, observable.success, observable.failure)
    }

}
