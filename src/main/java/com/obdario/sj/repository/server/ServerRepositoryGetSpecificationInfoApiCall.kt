/*
 * Requests specification info for a server id and maps the outcome into a ResponseResult.
 * Exceptions become error responses through ApiException, and the reply's code chooses between
 * passing the reply through, sending an invalid-auth broadcast, or returning a fixed error.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.bean.server.SpecInfo
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.getSpecificationInfoApiCall(
    server_id: String
): ResponseResult<SpecInfo> {
    val result = try {
        RetrofitManager.getServerApi().getSpecificationInfo(server_id)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        // Any failure other than cancellation is logged and returned early, so the when block
        // below only sees replies that actually arrived.
        return ApiException.from(e).toResponse()
    }

    return when (result.code) {
        // Web auth no longer valid: notify on the main thread and cancel the calling scope
        110005 -> {
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            cancel()
            result
        }
        // These four codes discard the server's body and return an error built from a fixed
        // message; any other code, including success, returns the reply unchanged.
        110004 -> ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        110001 -> ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        110006 -> ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        110030 -> ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        else -> result
    }
}
