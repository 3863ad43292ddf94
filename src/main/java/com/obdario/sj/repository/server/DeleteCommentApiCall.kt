/*
 * Deletes a comment through the server API, identified by its own id together with its post,
 * server and channel ids. The reply is typed as ResponseResult<Any>. Transport failures become
 * logged error results, and listed error codes become error results with fixed messages. Code
 * 110005 notifies auth listeners on the main thread and then cancels the calling scope.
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

suspend fun CoroutineScope.deleteCommentApiCall(
    commentId: String,
    postId: String,
    serverId: String,
    channelId: String
): ResponseResult<Any> {
    val response: ResponseResult<Any>
    try {
        // The response is assigned only when the call succeeds, so every path out of the catch
        // block has to return.
        response = RetrofitManager.getServerApi().deleteComment(commentId, postId, serverId, channelId)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.from(e).toResponse()
    }
    if (response.code == 110005) {
        // Web auth expired: notify listeners on the main thread, then cancel this scope.
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
        }
        cancel()
    } else if (response.code == 110004) {
        return RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
    } else if (response.code == 110001) {
        return RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
    } else if (response.code == 110006) {
        return RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
    } else if (response.code == 110030) {
        return RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
    } else {
        return response
    }
    return response
}
