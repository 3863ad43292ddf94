/*
 * Fetches the upload configuration on the IO dispatcher and converts request failures and selected
 * server result codes into error responses built through RetrofitManager.ApiException. One code
 * instead posts a message on a LiveDataBus channel from the main thread and cancels the coroutine.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.QiniuUploadConfigBean
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object QiniuUploadRepository {

    suspend fun loadConfig(): ResponseResult<QiniuUploadConfigBean> {
        return withContext(Dispatchers.IO) {
            // Catching Throwable means any request failure returns an error response from the
            // block instead of propagating.
            val result = try {
                val api = RetrofitManager.getQiniuUploadApi()
                api.loadConfig()
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.fromThrowable(e).toResponse()
            }
            if (result.code == 110005) {
                // Web auth became invalid: notify listeners on the main thread, then cancel this scope
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // cancel() does not stop this block, which falls through to return result, but the
                // cancelled scope makes withContext end in cancellation.
                cancel()
            } else if (result.code == 110004) {
                // Each matched code swaps the server result for an error response with a fixed
                // message.
                return@withContext RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
            } else if (result.code == 110001) {
                return@withContext RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
            } else if (result.code == 110006) {
                return@withContext RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
            } else if (result.code == 110030) {
                return@withContext RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            // Codes not matched above come back unchanged.
            result
        }
    }

}
