/*
 * Sends a reaction on a channel post to the server and returns the resulting ResponseResult of
 * PostReactionResult. A thrown request error is logged and converted to an error result, while
 * cancellation is rethrown. Codes 110001, 110004, 110006 and 110030 become error results, and
 * unlisted codes return the server reply. On 110005 it signals auth-invalid on the main thread,
 * cancels the receiver scope and still returns the reply.
 */
package com.obdario.sj.repository.server

import com.obdario.sj.bean.post.PostReactionResult
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.setPostChannelReactionApiCall(post_id: String, reaction_type: Int, reaction_key: String, server_id: String,
	                                 channel_id: String): ResponseResult<PostReactionResult> {
  val response = try {
    // The second argument is fixed at 1 for every call, and the other parameters are forwarded
    // unchanged.
    RetrofitManager.serverApi.setPostChannelReaction(post_id, 1, reaction_type, reaction_key, server_id,
      channel_id)
  } catch (ex: Throwable) {
    if (ex is CancellationException) throw ex
    RetrofitManager.logger.error("Request Error: ", ex)
    return RetrofitManager.ApiException.from(ex).toResponse()
  }
  when (response.code) {
    // 110005: web auth is invalid, handled below
    110005 -> {}
    110004 -> return RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
    110001 -> {
      return RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()}
    110006 -> return RetrofitManager.ApiException.from(java.lang.IllegalArgumentException("smslogin illegal")).toResponse()
    110030 ->   return RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
    else -> {
      return response
    }
  }
  withContext(Dispatchers.Main) {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
  }
  // The scope is cancelled only on the 110005 path. Callers in this scope stop at their next
  // suspension point.
  cancel()
  return response
}
