/*
 * Fetches, through the voice API's userList request, a map from string keys to lists of
 * RoomInfoBean for a channel and server, and normalises the response. Thrown failures other than
 * cancellation are logged and returned as error responses of the same generic type. Code 110005
 * posts a bus notification and cancels the receiver scope. Codes 110004, 110001, 110006 and 110030
 * become fixed-message error responses, and all others pass through.
 */
package com.obdario.sj.repository

import com.obdario.sj.bean.voice.RoomInfoBean
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.userListApiCall(channelId: String,serverId:String): ResponseResult<Map<String, List<RoomInfoBean>>> {
    var result: ResponseResult<Map<String, List<RoomInfoBean>>>
    // Every Throwable but cancellation is logged and converted into a response; cancellation
    // propagates.
    try {
        result = RetrofitManager.voiceApi.userList(channelId,serverId)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        result = ApiException.fromThrowable(e).toResponse()
        return result
    }
    if (result.code == 110005) {
        // This happens before cancel(): withContext checks for cancellation, so posting after it
        // would throw instead.
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth")
                .postValue("zm_web_auth_invalid")
        }
        // Cancelling the receiver scope also cancels the coroutine running this call if it belongs
        // to that scope. The response is still returned because nothing suspends after this point.
        this@userListApiCall.cancel()
        return result
    } else if (result.code == 110004) {
        // The server's response is discarded here, and the replacement is built from the exception
        // alone.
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
