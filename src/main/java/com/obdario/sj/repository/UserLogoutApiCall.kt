/*
 * Sends a logout request carrying multiLogin and applies the same reply handling as the profile
 * call. Failures are logged and wrapped, selected codes become fixed errors, and code 110005
 * triggers the auth event plus scope cancellation.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.LogoutBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.userLogoutApiCall(multiLogin: String): ResponseResult<LogoutBean> {
    val result = try {
        RetrofitManager.userApi.userLogout(multiLogin)
    } catch (e: Throwable) {
        // Rethrowing keeps cancellation from being swallowed as an ordinary failed response.
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        return ApiException.from(e).toResponse()
    }
    return when {
        result.code == 110005 -> {
            // Notify web auth listeners on the main thread, then cancel the calling scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            cancel()
            // The caller still gets the unmodified 110005 reply, even though its scope is now
            // cancelled.
            result
        }
        // For example, a reply with code 110004 is discarded in favour of an error response built
        // from "access token illegal".
        result.code == 110004 -> ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        result.code == 110001 -> ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        result.code == 110006 -> ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        result.code == 110030 -> ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        else -> result
    }
}
