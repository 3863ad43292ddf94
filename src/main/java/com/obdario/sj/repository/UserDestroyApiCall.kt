/*
 * Requests account deletion through the user API, sending the mobile number after
 * MobileEncoder.encode and the SMS code hashed with UserRepository.md5 together with the encoded
 * mobile. Response codes are screened as in the other calls: listed codes become error results,
 * and 110005 notifies auth loss and cancels the receiver scope.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.SendCodeData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import unnamed.MobileEncoder

/**
 * 注销账号
 */
internal suspend fun CoroutineScope.userDestroyApiCall(mobile: String?, smsCode: String?, isStep: Int): ResponseResult<SendCodeData> {
    val response = try {
        val filteredMobile = mobile?.let { mobile1 -> MobileEncoder.encode(mobile1) }
        // A null mobile is sent as null, and a null smsCode sends an empty string. If the mobile
        // is null but smsCode is not, string concatenation makes the hash input start with the
        // text "null". isStep is passed unchanged, and the last argument is always 1.
        RetrofitManager.getUserApi().userDestroy(
            if (mobile != null) filteredMobile else null,
            smsCode?.let { UserRepository.md5(filteredMobile + smsCode) } ?: "", isStep, 1
        )
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.from(e).toResponse()
    }
    when (response.code) {
        110001 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("device platform illegal")
        ).toResponse()
        110004 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("access token illegal")
        ).toResponse()
        110005 -> kotlin.run {
            withContext(Dispatchers.Main) {
                notifyWebAuthInvalid()
            }
            // 登录失效后取消当前协程作用域
            cancel()
            return response
        }
        110006 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("smslogin illegal")
        ).toResponse()
        110030 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("operation in-progress illegal")
        ).toResponse()
        else -> return response
    }
}
