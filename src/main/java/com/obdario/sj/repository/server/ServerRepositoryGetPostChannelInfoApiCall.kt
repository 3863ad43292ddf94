/*
 * Fetches a post's channel info from the server API, turning thrown errors and selected server
 * codes into error responses; code 110005 instead notifies listeners and cancels the calling
 * scope.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.RetrofitManager
import com.obdario.sj.repository.notifyWebAuthInvalid
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.getPostChannelInfoApiCall(postId: String, serverId: String, channelId: String) = run {

    val response = try {
        RetrofitManager.getServerApi().getPostChannelInfo(post_id = postId, server_id = serverId, channel_id = channelId)
    }catch (e: Throwable) {
        // Rethrown so coroutine cancellation propagates instead of becoming an error response.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ",e)
        return@run RetrofitManager.ApiException.fromThrowable(e).toResponse()
    }
    when (response.code) {
        110005 -> {// Token过期
            // This runs before cancel() because once the scope is cancelled, withContext would
            // throw and the notification would be lost.
            withContext(Dispatchers.Main) {
                notifyWebAuthInvalid()
            }
            cancel()
            response
        }
        // Each listed code swaps the server body for an error response carrying the given message.
        110004 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
        110001 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
        110006 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
        110030 -> RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
        else -> {
            response
        }
    }
}
