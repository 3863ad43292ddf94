/*
 * Changes a user's shown name on one server and maps the server's result code the same way as the
 * other server calls. Code 110005 posts the auth-invalid value from the main dispatcher and
 * cancels the receiver scope. Four other codes become error responses built from
 * IllegalArgumentException, and the rest pass through unchanged.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.bean.OPResultBean
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.modifyServerUserNicknameApiCall(
    uid: String,
    show_name: String,
    server_id: String
): ResponseResult<OPResultBean> {
    val result = try {
        RetrofitManager.getServerApi().modifyServUserNickname(uid, show_name, server_id)
    } catch (e: Throwable) {
        // Every Throwable from the call, a CancellationException included, is logged and returned
        // as an error response, since nothing is rethrown here.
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
