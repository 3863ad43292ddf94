/*
 * Sends the voice API's left request for a channel, audio room and server, and normalises its
 * response. Thrown failures other than cancellation are logged and returned as error responses.
 * Code 110005 notifies the bus on the main dispatcher, cancels the receiver scope and returns the
 * response as received. Codes 110004, 110001, 110006 and 110030 are replaced by fixed-message
 * error responses, and all other codes pass through.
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

suspend fun CoroutineScope.leftApiCall(
    channelId: String,
    audioRoomId: String,
    serverId: String
): ResponseResult<Any> {
    var result: ResponseResult<Any>
    // Any Throwable but cancellation becomes an error response instead of propagating to the
    // caller.
    try {
        result = RetrofitManager.voiceApi.left(channelId,audioRoomId, serverId)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        result = ApiException.fromThrowable(e).toResponse()
        return result
    }
    if (result.code == 110005) {
        // Runs before cancel(), since withContext would throw CancellationException once the
        // scope's job is cancelled.
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth")
                .postValue("zm_web_auth_invalid")
        }
        // The scope's context must hold a Job, otherwise cancel() throws IllegalStateException.
        this@leftApiCall.cancel()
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
