/*
 * Reports a user by sending the target id, a description and the message ids joined into one
 * string, then checks the response code like the other calls, turning failures into error
 * responses and cancelling the receiving scope when auth has expired.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.reportUserApiCall(
    msgIds: List<String>,
    targetId: String,
    describe: String
) =
    run {
        val response = try {
            // Each id is followed by a comma, so ["a", "b"] becomes "a,b," with a trailing comma,
            // and an empty list gives an empty string.
            val stringBuilder = StringBuilder()
            msgIds.forEach {
                stringBuilder.append(it)
                stringBuilder.append(",")
            }
            // Because the string is built inside the try, a failure there is also caught and
            // returned as an error response.
            RetrofitManager.userApi.reportUser(targetId, describe, stringBuilder.toString())
        } catch (e: Throwable) {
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
            cancel()
            response
        } else if (response.code == 110004) {
            // These four codes replace the server response with an error response that carries a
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
