/*
 * Requests a page of comments under a given parent comment of a post, paged by npt with a non-null
 * count and order. It then maps the outcome to a result without throwing. Thrown request errors
 * other than cancellation are logged and wrapped through ApiException. On a response, code 110005
 * broadcasts the web auth invalidation on the main thread and cancels the calling scope. Four
 * other codes become error results with fixed messages, and anything else is returned as received.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.post.CommentParentBean
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.getPostChannelCommentListWithParentApiCall(
    postId: String,
    npt: String,
    count: Int,
    order: Int,
    parentCommentId: String
): ResponseResult<ListResult<CommentParentBean>> {
    val response = try {
        RetrofitManager.serverApi.getPostChannelCommentList(postId, npt, count, order, parentCommentId)
    } catch (e: Throwable) {
        // Cancellation must escape the catch-all, or a cancelled caller would get an error result
        // instead of stopping.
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
            // Execution continues past cancel, so this path also ends at the final return of the
            // raw response.
            cancel()
        }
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

    // Unlisted codes, including success, return the server response unchanged.
    return response
}
