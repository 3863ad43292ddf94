/*
 * Fetches a random nickname through the user repository and forwards the result, typed as
 * RandomNickNameData, to the view model along with the observable's success and failure targets.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.user.RandomNickNameData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UserViewModelRandomNickNameLaunch(
    private val observable: SimpleObservable<RandomNickNameData?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>
){

    /**
     * Takes no arguments, so repeated calls each issue a separate request.
     */
    suspend fun run(){
        val responseResult =  UserRepository.randomNickName()
        viewModel.deliverResult(responseResult, observable.success, observable.failure)
    }

}
