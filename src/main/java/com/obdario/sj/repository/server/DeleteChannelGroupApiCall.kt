/*
 * Deletes a channel group through the server API, with the same reply handling as the channel
 * delete. Known error codes become error results that carry fixed messages. Code 110005 broadcasts
 * an auth-invalid event and cancels the calling scope. Any other code passes the server's response
 * through unchanged.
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

/**
 * Request exceptions other than cancellation are logged and converted into a ResponseResult rather
 * than rethrown.
 */
suspend fun CoroutineScope.deleteChannelGroupApiCall(channelGroupId: String): ResponseResult<String> {
    val response: ResponseResult<String>
    try {
        response = RetrofitManager.getServerApi().deleteChannelGroup(channelGroupId)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.from(e).toResponse()
    }
    if (response.code == 110005) {
        // Web auth expired: notify listeners on the main thread, then cancel this scope.
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
        }
        cancel()
    } else if (response.code == 110004) {
        // Codes 110004, 110001, 110006 and 110030 each build a new error result from an
        // IllegalArgumentException, discarding the server's own response body.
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
    // Reached only from the 110005 branch, after the scope has been cancelled.
    return response
}
