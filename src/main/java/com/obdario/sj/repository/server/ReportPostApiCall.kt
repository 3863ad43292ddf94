/*
 * Sends a report on one post, named by server, channel and post IDs, with a describe text, and
 * maps the outcome to a ResponseResult the same way as the other server calls here. Exceptions
 * become error responses. 110005 leads to an auth-invalid broadcast plus scope cancellation.
 * 110004, 110001, 110006 and 110030 become error responses with fixed messages.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.reportPostApiCall(serverId: String, channelId: String, postId: String, describe: String): ResponseResult<Any> {
    val response = try {
        RetrofitManager.serverApi.reportPost(serverId, channelId, postId, describe)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        return RetrofitManager.ApiException.fromThrowable(e).toResponse()
    }
    if (response.code == 110005) {
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
        }
        // The unchanged response is still returned after cancelling, so the caller receives it,
        // but later cancellable suspensions in that scope throw CancellationException.
        cancel() //授权失效时取消当前作用域
        return response
    } else if (response.code == 110004) {
        return RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
    } else if (response.code == 110001) {
        return RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
    } else if (response.code == 110006) {
        return RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
    } else if (response.code == 110030) {
        return RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
    }
    return response
}
