/*
 * Runs a third-party login with a provider type and code and maps the reply like the other login
 * calls: transport errors become error responses, cancellation is rethrown, and the same reply
 * codes are replaced or trigger the invalid-auth notice.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.user.SMSLoginData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun thirdLoginApiCall(
    scope: CoroutineScope,
    type: String,
    code: String
): ResponseResult<SMSLoginData> {
    val result = try {
        val userApi = RetrofitManager.getUserApi()
        userApi.thirdLogin(type, code)
    } catch (e: Throwable) {
        // Lets cancellation propagate, since catching it as an error would keep a cancelled
        // coroutine running.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return ApiException.from(e).toResponse()
    }

    // Web auth no longer valid: notify listeners on the main thread, then cancel the calling scope
    if (result.code == 110005) {
        withContext(Dispatchers.Main) {
            notifyThirdLoginAuthInvalid()
        }
        scope.cancel()
        return result
    }
    // Each of these codes discards the server body and returns a fixed IllegalArgumentException
    // message; any other code, success included, passes through.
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
