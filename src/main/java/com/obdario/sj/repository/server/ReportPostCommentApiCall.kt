/*
 * Reports a single comment on a post, addressed by server, channel, post and comment IDs with a
 * describe text, and returns a ResponseResult. The request sits in a try, so any Throwable other
 * than cancellation is logged and turned into an error response rather than thrown. Afterwards the
 * code is checked in a fixed order, and 110005 posts to the zm_web_auth bus key and cancels the
 * receiver scope.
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

suspend fun CoroutineScope.reportPostCommentApiCall(serverId: String, channelId: String, postId: String, commentId: String, describe: String): ResponseResult<Any> {
    val response = try {
        RetrofitManager.serverApi.reportPostComment(serverId, channelId, postId, commentId, describe)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.logger.error("Request Error: ", e)
        return RetrofitManager.ApiException.fromThrowable(e).toResponse()
    }
    if (response.code == 110005) {
        withContext(Dispatchers.Main) {
            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
        }
        cancel() //授权失效时取消当前作用域
        return response
    } else if (response.code == 110004) {
        return RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
    } else if (response.code == 110001) {
        return RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
    } else if (response.code == 110006) {
        return RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
    } else if (response.code == 110030) {
        return RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
    }
    return response
}
