/*
 * Requests to join a server by id and turns the reply into a ResponseResult. Transport failures
 * and four specific result codes become error responses built through
 * RetrofitManager.ApiException, and any other code passes through unchanged. Code 110005 also
 * posts an auth-invalid event and cancels the calling scope.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.bean.server.ServerBean
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.joinServer(serverId: String): ResponseResult<ServerBean> {
    val result = try {
        RetrofitManager.serverApi.joinServer(serverId)
    } catch (t: Throwable) {
        // Cancellation is rethrown so it propagates to the caller instead of becoming an error
        // response.
        if (t is CancellationException) throw t
        RetrofitManager.logger.error("Request Error: ", t)
        return RetrofitManager.ApiException.from(t)
            .toResponse()
    }
    // Web auth no longer valid: notify observers on the main thread, then cancel this scope
    if (result.code == 110005) {
        withContext(Dispatchers.Main) {
            notifyWebAuthInvalid()
        }
        // cancel() does not stop this function, so a 110005 reply still falls through to the else
        // branch and is returned as is.
        cancel()
    }
    // For example, code 110001 yields an error response wrapping "device platform illegal".
    return if (result.code == 110004) {

        RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
            .toResponse()

    }else if (result.code == 110001) {
        RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
            .toResponse()
    }else if (result.code == 110006) {
        RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
            .toResponse()
    }else if (result.code == 110030) {
        RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
            .toResponse()
    }else{
        result
    }
}

private fun notifyWebAuthInvalid() {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
