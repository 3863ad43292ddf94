/*
 * Sends the scan-confirm request through RetrofitManager.userApi and turns the outcome into a
 * ResponseResult<Any>. A failed request becomes an error response. Code 110005 posts the
 * invalid-auth notice, cancels the calling scope and still returns the server's response. Codes
 * 110004, 110001, 110006 and 110030 are replaced by error responses, and any other code passes
 * through unchanged.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * [扫描确认接口请求]
 */
suspend fun CoroutineScope.scanCodeConfirm(
    codeId: String,
    operate: String,
    platformId: String
): ResponseResult<Any> {
    // Any throwable but cancellation from the request is logged and turned into a response, so this function
    // returns instead of throwing.
    val response = try {
        RetrofitManager.userApi.scanCodeConfirm(codeId, operate, platformId)
    } catch (e: Throwable) {
        // Cancellation is rethrown so the caller's coroutine still stops instead of receiving an
        // error response.
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        return ApiException.from(e).toResponse()
    }
    // 认证失效
    if (response.code == 110005) {
        notifyScanCodeConfirmInvalid()
        // Cancels the receiver scope, so its later suspension points throw CancellationException,
        // but this call still returns normally.
        cancel()
        return response
    }
    // access token 非法
    if (response.code == 110004) {
        // The server's response is discarded here; only the exception message differs among these
        // four checks.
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
