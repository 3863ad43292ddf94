/*
 * Loads the invite list through the shared user API and returns it as a ResponseResult, turning
 * failures into error responses. Thrown errors other than cancellation are logged and wrapped.
 * Code 110005 triggers an auth-invalid broadcast and cancels the caller's scope. Codes 110004,
 * 110001, 110006 and 110030 each become an error response with a fixed message.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.user.UserInviteData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class InviteListRequest {
    suspend fun execute(scope: CoroutineScope): ResponseResult<UserInviteData> {
        val response = try {
            RetrofitManager.getUserApi().getInviteList()
        } catch (e: Throwable) {
            // Rethrowing keeps coroutine cancellation working; wrapping it would turn a cancelled
            // call into an ordinary error result.
            if (e is CancellationException) throw e
            RetrofitManager.getLogger().error("Request Error: ", e)
            return RetrofitManager.ApiException.fromThrowable(e).toResponse()
        }

        if (response.code == 110005) {
            // Auth expired: notify web-auth listeners on the main thread, then cancel the calling scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            // After this cancel the code continues past the chain and returns the unmodified
            // server response to the caller.
            scope.cancel()
        } else if (response.code == 110004) {
            return RetrofitManager.ApiException.fromThrowable(
                IllegalArgumentException("access token illegal")
            ).toResponse()
        } else if (response.code == 110001) {
            return RetrofitManager.ApiException.fromThrowable(
                IllegalArgumentException("device platform illegal")
            ).toResponse()
        } else if (response.code == 110006) {
            return RetrofitManager.ApiException.fromThrowable(
                IllegalArgumentException("smslogin illegal")
            ).toResponse()
        } else if (response.code == 110030) {
            return RetrofitManager.ApiException.fromThrowable(
                IllegalArgumentException("operation in-progress illegal")
            ).toResponse()
        }
        return response
    }
}
