package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * As a CoroutineScope extension, this call can cancel the caller's scope when auth expires. Every
 * outcome except cancellation, including a thrown request, comes back as a response rather than an
 * exception.
 */
private suspend fun CoroutineScope.oneKeyApiCall(token: String, accessToken: String) =
    run {
        val response = try {
            RetrofitManager.userApi.oneKey(token, accessToken)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            RetrofitManager.logger.error("Request Error: ", e)
            return@run RetrofitManager.ApiException.from(e).toResponse()
        }
        if (response.code == 110005) {
            // Web auth expired: notify listeners on the main thread, then stop this scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            // cancel() does not throw here, so the raw 110005 response is still returned. The
            // cancellation takes effect at the scope's later suspension points.
            cancel()
            response
        } else if (response.code == 110004) {
            // For these codes, the server response is replaced by an error response built from a
            // fixed message.
            RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (response.code == 110001) {
            RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (response.code == 110006) {
            RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (response.code == 110030) {
            RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        } else {
            response
        }
    }
