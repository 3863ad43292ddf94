/*
 * Sends the join-pass request with the deny flag and application id and maps the reply the same
 * way joinServer does, returning an error response for failures and for four known codes. It runs
 * in whatever context its caller provides, and on code 110005 it cancels the scope it was called
 * on.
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

internal suspend fun CoroutineScope.joinServerPassRequest(isDeny: Int, applyId: String): ResponseResult<Map<String, String>> {
    val result = try {
        RetrofitManager.serverApi.joinServerPass(isDeny, applyId)
    } catch (t: Throwable) {
        // Rethrowing lets a caller such as joinServerPass see the cancellation.
        if (t is CancellationException) throw t
        RetrofitManager.logger.error("Request Error: ", t)
        return RetrofitManager.ApiException.from(t)
            .toResponse()
    }
    // Web auth no longer valid: notify observers on the main thread, then cancel this scope
    if (result.code == 110005) {
        withContext(Dispatchers.Main) {
            notifyWebAuthInvalid()
        }
        cancel()
    }
    return if (result.code == 110004) {
        RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
            .toResponse()
    } else if (result.code == 110001) {
        RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
            .toResponse()
    } else if (result.code == 110006) {
        RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
            .toResponse()
    } else if (result.code == 110030) {
        RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
            .toResponse()
    } else {
        result
    }
}

/**
 * Being private, this function is visible only in this file, so the same-named helpers in sibling
 * files do not clash.
 */
private fun notifyWebAuthInvalid() {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
