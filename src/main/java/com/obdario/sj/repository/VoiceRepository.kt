package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class VoiceRepository {
    /**
     * Runs on IO; a thrown request error is logged and turned into an error response, so this call
     * does not rethrow it.
     */
    suspend fun usign(channel_id: String, server_id: String) = withContext<ResponseResult>(Dispatchers.IO) {
        val response = try {
            RetrofitManager.getVoiceApi().usign(channel_id, server_id)
        } catch (e: Throwable) {
            RetrofitManager.logger.error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        return@withContext response.also {
            when {
                // The invalid-token event is posted on Main, then this scope is cancelled.
                it.code == 110005 -> { //无效的access token
                    withContext(Dispatchers.Main) {
                        LiveDataBus.d.b<String>("zm_web_auth").a("zm_web_auth_invalid")
                    }
                    cancel()
                    return@withContext it
                }
                // These codes replace the server response with an error response; any other code
                // returns it unchanged.
                it.code == 110004 -> return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()

                it.code == 110001 -> return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                it.code == 110006 -> return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                it.code == 110030 -> return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
        }
    }
}
