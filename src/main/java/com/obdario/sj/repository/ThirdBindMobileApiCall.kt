/*
 * Binds a phone number to a third-party login, identified by type and code, and maps the reply
 * into a ResponseResult. It follows the same flow as the SMS login: the phone is always encrypted
 * here, the SMS code is sent only as a hash with it, and reply codes are handled alike.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.user.SMSLoginData
import kotlinx.coroutines.CancellationException
import unnamed.PhoneEncryptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun thirdBindMobileApiCall(
    scope: CoroutineScope,
    mobile: String,
    type: String,
    code: String,
    smsCode: String
): ResponseResult<SMSLoginData> {
    val result = try {
        // Unlike the SMS login there is no already-encrypted flag, so callers must pass the plain
        // number.
        val encrypted = PhoneEncryptor.encrypt(mobile)
        val userApi = RetrofitManager.getUserApi()
        userApi.thirdBindMobile(
            type,
            code,
            encrypted,
            UserRepository.sha256(encrypted + smsCode).orEmpty()
        )
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        // Any other failure while building or sending the request returns here, so the code checks below
        // never see it.
        RetrofitManager.getLogger().error("Request Error: ", e)
        return ApiException.from(e).toResponse()
    }

    // Web auth no longer valid: notify listeners on the main thread, then cancel the calling scope
    if (result.code == 110005) {
        withContext(Dispatchers.Main) {
            notifyThirdBindMobileAuthInvalid()
        }
        scope.cancel()
        // The unmapped server reply is returned here, not one of the fixed error responses below.
        return result
    }
    if (result.code == 110004) {
        return ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
    }
    if (result.code == 110001) {
        return ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
    }
    if (result.code == 110006) {
        return ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
    }
    if (result.code == 110030) {
        return ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
    }
    return result
}
