/*
 * Sends a pass request for one friend uid through the friend API and turns the outcome into a
 * ResponseResult. A thrown error is logged and converted through ApiException, except
 * cancellation, which is rethrown. The server code is checked next: one code posts an auth event
 * and cancels the calling scope, four codes become fixed error responses, and any other code
 * passes through.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.passApiCall(friendUid: String, isDeny:String): ResponseResult<Any> {
    val response = try {
        RetrofitManager.getFriendApi().pass(friendUid, isDeny)
    } catch (e: Throwable) {
        // Rethrowing keeps coroutine cancellation working; catching it here would turn a cancelled
        // call into an error response.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.from(e).toResponse()
    }
    if (response.code==110005){//服务端返回用户token过期/无登录权限，需处理
        // The post is made on the main dispatcher and finishes before cancel() runs, so the event
        // is still sent while the caller's work stops.
        withContext(Dispatchers.Main) {
            LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
        }
        // This cancels the receiver scope, so the caller's next suspension point throws
        // CancellationException, yet this call still returns the server response.
        cancel()
        return response
    }else{
        // Each listed code drops the server body and returns an error built from a fixed message;
        // for example, code 110001 yields one from "device platform illegal".
        when(response.code){
            110004->{
                return RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                    .toResponse()
            }
            110001->{
                return RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            }
            110006->{
                return RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            }
            110030->{
                return RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
        }
        // Any code not listed above, success or failure, returns the server response unchanged.
        return response
    }
}
