/*
 * Performs an SMS-code login as one suspendable step: the constructor holds the form values, and
 * run sends them to UserRepository.smsLogin and gives the result, with the observable's success
 * and failure slots, to ZMViewModel.deliverResult.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.user.SMSLoginData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.viewmodel.ZMViewModel
import unnamed.SimpleObservable

class SmsLoginLaunch(
    private val observable: SimpleObservable<SMSLoginData?>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val mobile: String, // 手机号
    private val smsCode: String, // 验证码
    private val isPrivacy: Int, // 是否同意隐私协议
    private val modeId: Int,
    private val inviteCode: String?, // 邀请码
    private val avatarFilePath: String?,
    private val nickname: String, // 昵称
    private val phoneEncrypted: Boolean, // 手机号是否已加密
) {
    /**
     * Suspends until the repository call returns, so call it from a coroutine; nothing is
     * delivered before then.
     */
    suspend fun run() {
        // The values are passed by position, so their order must follow smsLogin's parameters;
        // swapping mobile and smsCode, both String, would still compile.
        val result =
            UserRepository.smsLogin(
                mobile, smsCode, isPrivacy, modeId, inviteCode, avatarFilePath, nickname, phoneEncrypted
            )
        viewModel.deliverResult(result, observable.success, observable.failure)
    }
}
