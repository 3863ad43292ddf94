/*
 * Sends a profile update as one suspendable step: run forwards the ten stored nullable fields to
 * UserRepository.updateProfile and gives the result, with the observable's success and failure
 * slots, to ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class UpdateProfileLaunch(
    private val observable: SimpleObservable<Any?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val avatarFilePath: String?,
    private val coverFilePath: String?,
    private val nickname: String?,
    private val banner_color: String?,
    private val describe: String?,
    private val gender: Int?,
    private val push_type: Int?,
    private val my_status: String?,
    private val signature: String?,
    private val area: String?,
) {
    suspend fun run() {
        // Eight of these arguments are String? and gender and push_type are Int?, so a shifted
        // position mostly still compiles; the order must follow updateProfile's parameters, and
        // nulls are forwarded unchanged.
        val result =
            UserRepository.updateProfile(
                avatarFilePath, coverFilePath, nickname, banner_color, describe, gender, push_type, my_status, signature,
                area
            )
        viewModel.deliverResult(result, observable.success, observable.failure)
    }
}
