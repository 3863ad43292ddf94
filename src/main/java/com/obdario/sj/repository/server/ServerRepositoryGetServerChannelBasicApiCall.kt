/*
 * Loads a channel's basic info and normalises the result: thrown errors become logged error
 * responses, and selected server codes are rewritten or raise an auth-invalid notification.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.getServerChannelBasicApiCall(serverId: String, channelId: String) = run {
    val response = try {
        RetrofitManager.getServerApi().getServerChannelBasic(server_id = serverId, channel_id = channelId)
    }catch (e: Throwable) {
        // Cancellation is rethrown unlogged, so a cancelled caller is not handed an error
        // response.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ",e)
        return@run RetrofitManager.ApiException.fromThrowable(e).toResponse()
    }
    when (response.code) {
        110005 -> {// Token过期
            withContext(Dispatchers.Main) {
                getServerChannelBasicAuthInvalid()
            }
            // The receiver scope is cancelled after notifying, stopping the caller's coroutine
            // even though this expression still yields the response.
            cancel()
            response
        }
        // Codes 110004, 110001, 110006 and 110030 each get an error response built from the
        // matching message.
        110004 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
        110001 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
        110006 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
        110030 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
        else -> {
            response
        }
    }
}
