/*
 * Requests one page of a channel's post list. It forwards the cursor, the sort type and the
 * optional count and order unchanged, and maps thrown errors and known server codes to error
 * responses.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.getPostListApiCall(serverId: String, channelId: String, npt: String, sortType: String, count: Int?, order: Int?) = run {
    val response = try {
        RetrofitManager.getServerApi().getPostList(server_id = serverId, channel_id = channelId, npt = npt, sort_type = sortType, count = count, order = order)
    }catch (e: Throwable) {
        // Cancellation skips logging and escapes, keeping structured cancellation intact.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ",e)
        return@run RetrofitManager.ApiException.fromThrowable(e).toResponse()
    }
    when (response.code) {
        110005 -> {// Token过期
            // The auth-invalid event is posted on the main dispatcher first; after cancel(), this
            // suspending call would throw instead.
            withContext(Dispatchers.Main) {
                getPostListAuthInvalid()
            }
            // Cancels the caller's scope, so its coroutine stops at the next suspension point,
            // though this branch still returns the original response.
            cancel()
            response
        }
        110004 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
        110001 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
        110006 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
        110030 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
        else -> {
            response
        }
    }
}
