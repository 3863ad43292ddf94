/*
 * Sends the voice API's state request with channel, server, action and room identifiers, and maps
 * the outcome to one response. Thrown errors other than cancellation are logged and converted by
 * ApiException.fromThrowable. The code check runs only on a received response. Code 110005 posts
 * to the bus and then cancels the receiver scope, four other codes become fixed-message error
 * responses, and anything else is returned untouched.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.stateApiCall(
    channelId: String,serverId: String,
    action: String,roomId:String
): ResponseResult<Any> {
    var result: ResponseResult<Any>
    // Any Throwable but cancellation is logged and returned as an error response rather than
    // rethrown.
    try {
        result = RetrofitManager.voiceApi.state(channelId,serverId,action,roomId)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        result = ApiException.fromThrowable(e).toResponse()
        return result
    }
    if (result.code == 110005) {
        // The bus post switches to the main dispatcher and must happen before cancel(), as
        // withContext fails on a cancelled job.
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth")
                .postValue("zm_web_auth_invalid")
        }
        // The caller's coroutine stops at its next suspension point, while this function still
        // returns the original response.
        this@stateApiCall.cancel()
        return result
    } else if (result.code == 110004) {
        result =
            ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
                .toResponse()
    } else if (result.code == 110001) {
        result =
            ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
                .toResponse()
    } else if (result.code == 110006) {
        result = ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
            .toResponse()
    } else if (result.code == 110030) {
        result = ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
            .toResponse()
    }
    return result
}
