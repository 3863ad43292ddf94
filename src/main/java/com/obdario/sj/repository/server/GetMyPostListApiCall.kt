/*
 * Requests a page of posts by npt, count and order through the shared server API, and hands back a
 * result instead of throwing. A thrown request error is logged and wrapped through ApiException.
 * If a response comes back, its code is then checked: 110005 triggers the auth broadcast and
 * cancels the calling scope, four other listed codes are replaced with an error result, and any
 * other code passes through unchanged.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.ListResult
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.getMyPostListApiCall(
    npt: String,
    count: Int?,
    order: Int?
): ResponseResult<ListResult<PostBean>> {
    val response = try {
        RetrofitManager.serverApi.getMyPostList(npt, count, order)
    } catch (e: Throwable) {
        // Cancellation is rethrown so it keeps propagating through the coroutine rather than
        // becoming an error response.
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
            // cancel does not throw, so execution leaves the when and the unchanged response is
            // returned.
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

    // Reached for unlisted codes and after the 110005 branch.
    return response
}
