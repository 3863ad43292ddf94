/*
 * Sends a Gson-serialized list plus a channel type to the channel ordering endpoint and turns the
 * reply into a ResponseResult. Thrown errors, except cancellation, are logged and wrapped as error
 * results. Four server codes are rewritten into error results, and other codes return the response
 * unchanged. Code 110005 falls through to post an auth-invalid signal on the main thread and
 * cancel the caller's scope.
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
import com.google.gson.Gson

private suspend fun CoroutineScope.setChannelOrderApiCall(list:List<Any>, channel_type:String): ResponseResult<String> {
  val response = try {
    // The channel_type value is forwarded unchanged. An empty list serializes to an empty JSON
    // array.
    RetrofitManager.serverApi.setChannelOrder(Gson().toJson(list),channel_type)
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
  // The bus post finishes on the main dispatcher before the scope is cancelled on the next step.
  withContext(Dispatchers.Main) {
    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
  }
  cancel()
  return response
}
