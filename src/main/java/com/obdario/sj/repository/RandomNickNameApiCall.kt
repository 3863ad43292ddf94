/*
 * Fetches a random nickname with the same handling as the document's other calls: a thrown request
 * is logged and turned into an error response, selected codes map to error responses, and the
 * auth-expired code notifies listeners and cancels the receiving scope.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.randomNickNameApiCall() =
    run {
        val response = try {
            RetrofitManager.userApi.randomNickName()
        } catch (e: Throwable) {
            // One catch covers both cases: cancellation is rethrown so the coroutine stops as it
            // should, and only other throwables are logged.
            if (e is CancellationException) throw e
            RetrofitManager.logger.error("Request Error: ", e)
            return@run RetrofitManager.ApiException.from(e).toResponse()
        }
        if (response.code == 110005) {
            // Web auth expired: notify listeners on the main thread, then stop this scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            // The response is returned after cancel(), so the caller still gets a value even
            // though its scope is now cancelled.
            cancel()
            response
        } else if (response.code == 110004) {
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
