/*
 * Deletes a channel through the server API and turns the reply into a ResponseResult. Request
 * failures other than cancellation are logged and returned as an error result. Four known error
 * codes become error results with fixed messages. Code 110005 posts an auth-invalid event on the
 * main thread and cancels the caller's scope.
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

suspend fun CoroutineScope.deleteChannelApiCall(channelId: String): ResponseResult<String> {
    val response: ResponseResult<String>
    try {
        response = RetrofitManager.getServerApi().deleteChannel(channelId)
    } catch (e: Throwable) {
        // Rethrowing cancellation lets coroutine cancellation propagate, rather than coming back
        // as an ordinary error result.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.from(e).toResponse()
    }
    if (response.code == 110005) {
        // Web auth expired: notify listeners on the main thread, then cancel this scope.
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
        }
        // This cancels the receiver scope, not just this request; the response is still returned
        // below, but later suspension points in that scope will throw.
        cancel()
    } else if (response.code == 110004) {
        return RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
    } else if (response.code == 110001) {
        return RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
    } else if (response.code == 110006) {
        return RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
    } else if (response.code == 110030) {
        return RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
    } else {
        return response
    }
    return response
}
