/*
 * Sends the verification-code request and returns a ResponseResult<SendCodeData>. It follows the
 * same error and result-code handling as the other request functions. The mobile value is
 * transformed before it leaves this function. Code 110005 triggers the invalid-auth notice and
 * cancels the scope. Codes 110004, 110001, 110006 and 110030 become error responses.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.SendCodeData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import unnamed.MobileEncoder

/**
 * [发送验证码请求]
 */
suspend fun CoroutineScope.sendCode(
    mobile: String,
    isPrivacy: Int,
    step: Int,
    action: String?,
    ncToken: String?,
    csessionid: String?,
    sig: String?
): ResponseResult<SendCodeData> {

    val response = try {
        // Only the value returned by MobileEncoder.md5Short reaches userApi.sendCode. The nullable
        // action, ncToken, csessionid and sig arguments pass through as given.
        RetrofitManager.userApi.sendCode(
            MobileEncoder.md5Short(mobile),
            isPrivacy,
            step,
            action,
            ncToken,
            csessionid,
            sig
        )
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        // The error response is typed to SendCodeData by inference from the function's return
        // type.
        return ApiException.from(e).toResponse()
    }
    // 认证失效
    if (response.code == 110005) {
        notifySendCodeInvalid()
        cancel()
        // The server's response is returned even though the scope is now cancelled.
        return response
    }
    // access token 非法
    if (response.code == 110004) {
        return ApiException.from(
            IllegalArgumentException("access token illegal")
        ).toResponse()
    }
    // 客户端类型错误
    if (response.code == 110001) {
        return ApiException.from(
            IllegalArgumentException("device platform illegal")
        ).toResponse()
    }
    // 短信登录非法
    if (response.code == 110006) {
        return ApiException.from(
            IllegalArgumentException("smslogin illegal")
        ).toResponse()
    }
    // 执行中非法
    if (response.code == 110030) {
        return ApiException.from(
            IllegalArgumentException("operation in-progress illegal")
        ).toResponse()
    }
    return response
}
