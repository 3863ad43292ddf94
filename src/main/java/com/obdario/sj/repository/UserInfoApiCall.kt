/*
 * Fetches the user profile through the shared Retrofit user API and always returns a
 * ResponseResult. A thrown request failure becomes an error response through ApiException. Four
 * server codes are replaced by fixed error responses, and code 110005 also posts an invalid-auth
 * event and cancels the receiver scope.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.user.UserProfileBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.userInfoApiCall(): ResponseResult<UserProfileBean> {
    val result = try {
        RetrofitManager.userApi.userInfo()
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine still stops; only other failures are logged
        // and turned into a response.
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
            // This runs after the post. If the calling coroutine belongs to this scope, cancelling
            // first would make withContext throw before the event is sent.
            cancel()
            result
        }
        result.code == 110004 -> ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        result.code == 110001 -> ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        result.code == 110006 -> ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        result.code == 110030 -> ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        else -> result
    }
}
