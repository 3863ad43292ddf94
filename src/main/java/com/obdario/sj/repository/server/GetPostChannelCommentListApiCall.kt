/*
 * Requests a page of a post's comments by post id, start time, count and order, and returns either
 * the server result or an error result. Request failures are caught, logged and wrapped through
 * ApiException, except cancellation, which is rethrown. If a response arrives, its code then
 * decides the outcome. Code 110005 posts an invalidation value on the zm_web_auth bus and cancels
 * the calling scope, four other codes are swapped for an error built from an
 * IllegalArgumentException, and the rest pass through.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.post.CommentParentBean
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.post.PostChannelCommentBean
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.getPostChannelCommentListApiCall(
    postId: String,
    startTime: Int?,
    count: Int?,
    order: Int?
): ResponseResult<PostChannelCommentBean> {
    val response = try {
        RetrofitManager.serverApi.getPostChannelCommentList(postId, startTime, count, order)
    } catch (e: Throwable) {
        // Rethrowing lets a cancelled caller stop here instead of receiving a logged error result.
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        return RetrofitManager.ApiException.from(e).toResponse()
    }

    when (response.code) {
        110005 -> {
            // Broadcast the web auth invalidation on the main thread, then cancel this scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            // Only the scope's job is cancelled, so the function still falls through and returns
            // the raw response.
            cancel()
        }
        // Each of these four codes drops the response body and returns an error result with a
        // fixed message.
        110004 -> {
            return RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        }
        110001 -> {
            return RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        }
        110006 -> {
            return RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        }
        110030 -> {
            return RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        }
    }

    return response
}
