/*
 * Updates one privacy setting by sending pkey and isEnable to the user API and returns the reply
 * typed as Any. Reply codes are handled like the other user calls, including the auth event and
 * scope cancellation on 110005.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.userPrivacyApiCall(pkey:String, isEnable:Int): ResponseResult<Any> {
    val result = try {
        RetrofitManager.userApi.userPrivacy(pkey,isEnable )
    } catch (e: Throwable) {
        // Every Throwable raised by the request is logged and returned as an error response
        // instead of propagating.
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
            // The raw 110005 reply is returned after cancellation rather than a converted error.
            result
        }
        result.code == 110004 -> ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        result.code == 110001 -> ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        result.code == 110006 -> ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        result.code == 110030 -> ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        else -> result
    }
}
