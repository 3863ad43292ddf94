/*
 * Calls the server API's quitServer for one server ID and turns the outcome into a ResponseResult.
 * A thrown error becomes an error response. Code 110005 broadcasts an auth-invalid event and
 * cancels the caller's scope. Four other codes are replaced by error responses with fixed
 * messages, and every other code is returned unchanged.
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

suspend fun CoroutineScope.quitServerApiCall(serverId: String): ResponseResult<Any> {
    val response = try {
        RetrofitManager.serverApi.quitServer(serverId)
    } catch (e: Throwable) {
        // Cancellation is rethrown so a cancelled caller stops instead of getting an error
        // response.
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        return RetrofitManager.ApiException.fromThrowable(e).toResponse()
    }
    if (response.code == 110005) {
        // The event is posted before cancel(), because withContext in an already cancelled scope
        // would throw without posting.
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
        }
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
