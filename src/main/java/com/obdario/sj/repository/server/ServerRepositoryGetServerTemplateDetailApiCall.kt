/*
 * Fetches a server template's detail by id through the shared Retrofit API. Thrown failures and
 * some server result codes are turned into ResponseResult values, so callers get a result rather
 * than an exception, except when the call is cancelled.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.bean.server.TemplateDetailHolder
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.getServerTemplateDetailApiCall(
    templateId: String
): ResponseResult<TemplateDetailHolder> {
    val result = try {
        RetrofitManager.getServerApi().getServerTemplateDetail(templateId)
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine still stops; catching it here would turn a
        // cancelled caller into an ordinary error response.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return ApiException.from(e).toResponse()
    }

    return when (result.code) {
        // Web auth no longer valid: notify on the main thread and cancel the calling scope
        110005 -> {
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            // cancel() neither suspends nor throws here, so the original result is still returned
            // after the scope is cancelled.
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
