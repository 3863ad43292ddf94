/*
 * Sends a kick request for one user on one server and turns its outcome into a ResponseResult. The
 * request and a first pass over its result code run inside withContext(Dispatchers.IO). The value
 * that block returns is then checked again against the same codes outside it. Thrown errors become
 * error responses built by ApiException.fromThrowable, except coroutine cancellation, which
 * propagates to the caller.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.kickApiCall(serverId: String, targetUid: String): ResponseResult<String> {
    val result = try {
        withContext(Dispatchers.IO) {
            // The request itself runs through the same result handling on the background scope
            val innerResult = try {
                RetrofitManager.getServerApi().kick(serverId, targetUid)
            } catch (e: Throwable) {
                RetrofitManager.getLogger().error("Request Error: ", e)
                // The labelled return leaves only the IO block, so this error response still goes
                // through the outer code check below.
                return@withContext RetrofitManager.ApiException.fromThrowable(e).toResponse()
            }
            when (innerResult.code) {
                110005 -> {
                    // For code 110005 the auth-invalid value is posted on the "zm_web_auth" bus
                    // from the main dispatcher, then cancel() is called on the scope that
                    // withContext provides, which is the innermost receiver here.
                    withContext(Dispatchers.Main) {
                        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    cancel()
                    innerResult
                }
                // These codes replace the server response with an error response built from an
                // IllegalArgumentException, and any other code passes the response through.
                110004 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
                    .toResponse()
                110001 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
                    .toResponse()
                110006 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
                110030 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
                else -> innerResult
            }
        }
    } catch (e: Throwable) {
        // This catches everything the IO block throws; cancellation is rethrown and the rest is
        // returned as an error response.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.fromThrowable(e).toResponse()
    }
    return when (result.code) {
        110005 -> {
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            // Here cancel() targets the CoroutineScope this function extends, so the caller's
            // scope is cancelled after the auth-invalid value is posted, yet the result is still
            // returned.
            cancel()
            result
        }
        110004 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
            .toResponse()
        110001 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
            .toResponse()
        110006 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
            .toResponse()
        110030 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
            .toResponse()
        else -> result
    }
}
