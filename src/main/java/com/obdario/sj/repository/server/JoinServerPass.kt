/*
 * Approves or denies a join application by running joinServerPassRequest on the IO dispatcher,
 * then applies the same result-code mapping as that helper. The helper can cancel the scope it is
 * given, which here is the withContext block. That cancellation surfaces in the catch and is
 * passed on to this caller's scope.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.joinServerPass(isDeny: Int, applyId: String): ResponseResult<Map<String, String>> {
    val result = try {
        withContext(Dispatchers.IO) {
            joinServerPassRequest(isDeny, applyId)
        }
    } catch (t: Throwable) {
        // The block was cancelled by the helper while this coroutine is still active: cancel this scope too
        if (t is CancellationException && currentCoroutineContext().isActive) {
            cancel()
        }
        RetrofitManager.logger.error("Request Error: ", t)
        // Unlike the helper, every throwable here, cancellation included, is logged and returned
        // as an error response rather than rethrown.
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
    // Codes 110004, 110001, 110006 and 110030 become error responses carrying their own messages,
    // and any other code returns the result unchanged.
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

private fun notifyWebAuthInvalid() {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
}
