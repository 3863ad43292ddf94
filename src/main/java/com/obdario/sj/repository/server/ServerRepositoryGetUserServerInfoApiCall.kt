/*
 * Loads one user server record by id and handles the reply the same way as the other server calls
 * here. Thrown errors and a small set of codes become ApiException responses, and code 110005 also
 * broadcasts an invalid-auth event.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.bean.server.ServerBean
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.getUserServerInfoApiCall(
    serverId: String
): ResponseResult<ServerBean> {
    val result = try {
        RetrofitManager.getServerApi().getUserServerInfo(serverId)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return ApiException.from(e).toResponse()
    }

    return when (result.code) {
        // Web auth no longer valid: notify on the main thread and cancel the calling scope
        110005 -> {
            // The bus is posted from the main thread, and this call suspends until that block
            // finishes, so the post happens before the scope is cancelled.
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            cancel()
            result
        }
        110004 -> ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        110001 -> ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        110006 -> ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        110030 -> ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        else -> result
    }
}
