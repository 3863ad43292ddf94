/*
 * Passes a list of user IDs to the voice API's kick2 request and normalises the outcome. Failures
 * other than cancellation are logged and become an error response. Code 110005 posts a bus
 * notification on the main dispatcher and cancels the receiver scope. Four other codes are swapped
 * for error responses, and the rest pass through.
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

/**
 * 踢掉多个用户
 */
suspend fun CoroutineScope.kick2ApiCall(
    userIds: List<String>,
    serverId: String,
    channelId: String?,
): ResponseResult<Any> {
    // Every failure but cancellation is caught and turned into a response; cancellation is
    // rethrown to the caller.
    var result: ResponseResult<Any>
    try {
        // 将用户ID列表转换为逗号分隔的字符串
        val ids = userIds.joinToString()
        result = RetrofitManager.voiceApi.kick2(serverId, channelId, ids)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        return ApiException.fromThrowable(e).toResponse()
    }
    if (result.code == 110005) {
        // Posting must come before cancel(), because withContext throws on an already cancelled
        // job.
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth")
                .postValue("zm_web_auth_invalid")
        }
        // Nothing suspends after this, so the 110005 response is still returned at the end.
        this@kick2ApiCall.cancel()
    } else if (result.code == 110004) {
        result = ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
    } else if (result.code == 110001) {
        result = ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
    } else if (result.code == 110006) {
        result = ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
    } else if (result.code == 110030) {
        result = ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
    }
    return result
}
