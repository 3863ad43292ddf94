/*
 * Fetches a user's server info from the server API and turns failures into ResponseResult values.
 * Thrown errors are logged and converted through ApiException. Code 110005 posts an auth-invalid
 * event on the main thread and cancels the caller's scope. Four other codes become error responses
 * with fixed messages, and any other result is returned as received.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun loadServerApiCoroutine(
    serverId: String,
    coroutineScope: CoroutineScope
) : ResponseResult<ServerBean> {
    val api = RetrofitManager.getServerApi()
    val result = try {
        api.getUserServerInfo(serverId)
    } catch (e: Throwable) {
        // Cancellation is rethrown so that a cancelled coroutine stops instead of being reported
        // as a request error.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return ApiException.fromThrowable(e).toResponse()
    }
    if (result.code == 110005) {
        // 切换到主线程
        withContext(Dispatchers.Main) {
            // This is posted before cancel() below because a cancelled scope would make this
            // withContext throw.
            loadServerAuthInvalidCoroutine()
        }
        // 取消当前请求作用域
        coroutineScope.cancel()
        return result
    } else if (result.code == 110004) {
        return ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
    } else if (result.code == 110001) {
        return ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
    } else if (result.code == 110006) {
        return ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
    } else if (result.code == 110030) {
        return ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
            .toResponse()
    }
    return result
}
