/*
 * Sends the push setting request and folds every outcome except cancellation into one response
 * type: thrown errors and the codes 110004, 110001, 110006 and 110030 become error responses from
 * RetrofitManager.ApiException, while 110005 posts an auth event and cancels the receiving scope.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * pushType is forwarded unchanged. Failures other than cancellation come back as error responses and are never thrown.
 */
private suspend fun CoroutineScope.pushSettingApiCall(pushType: Int) =
    run {
        // The labelled run lets the catch return an error response early, which skips the code
        // checks.
        val response = try {
            RetrofitManager.userApi.pushSetting(pushType)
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
            // This cancels the receiver scope, not only this call; the response is still returned,
            // but later cancellable suspensions in that scope will throw.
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
            // Any other code passes the server response through unchanged.
            response
        }
    }
