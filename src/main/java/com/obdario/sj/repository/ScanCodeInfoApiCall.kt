/*
 * Requests scan-code info for a code and platform, handling failures and result codes exactly as
 * scanCodeConfirm does. A thrown request becomes an error response, except cancellation, which
 * propagates. Code 110005 notifies subscribers and cancels the receiver scope but returns the
 * original response. Four other codes map to error responses, and all remaining codes return as
 * received.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * [查询扫码信息请求]
 */
suspend fun CoroutineScope.scanCodeInfo(
    codeId: String,
    platformId: String
): ResponseResult<Any> {
    val response = try {
        RetrofitManager.userApi.scanCodeInfo(codeId, platformId)
    } catch (e: Throwable) {
        // Rethrowing keeps cancellation from being logged and reported as a request error.
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        return ApiException.from(e).toResponse()
    }
    // 认证失效
    if (response.code == 110005) {
        notifyScanCodeInfoInvalid()
        // The scope is cancelled only after the notice is posted, because the notice suspends and
        // would otherwise throw on entry.
        cancel()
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
