/*
 * Sends a role change described by a ModifyUserRoleBody and maps the server's result code to the
 * value returned. The request runs on whatever dispatcher the caller uses, with no switch to IO.
 * Code 110005 posts the auth-invalid value, cancels the receiver scope and still returns the
 * response. Four other codes become error responses, and the rest pass through.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.role.ModifyUserRoleBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.modifyServUserRoleApiCall(body: ModifyUserRoleBody): ResponseResult<Any> {
    val result = try {
        RetrofitManager.getServerApi().modifyServUserRole(body)
    } catch (e: Throwable) {
        // Cancellation is rethrown so the caller's coroutine stops instead of receiving an error
        // response.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.fromThrowable(e).toResponse()
    }
    return when (result.code) {
        110005 -> {
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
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
