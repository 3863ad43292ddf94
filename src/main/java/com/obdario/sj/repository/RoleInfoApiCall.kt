/*
 * Requests role info for one server and role through RetrofitManager.roleApi and hands back a
 * ResponseResult in every handled case. Thrown failures become error responses, while cancellation
 * is rethrown. A reply that did arrive is checked against five server codes. Code 110005 posts a
 * value on the zm_web_auth LiveDataBus channel from the main thread and then cancels the receiver
 * scope. Four other codes replace the reply with an error response built from a fixed message.
 * Every other code passes through unchanged.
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

/**
 * Description : 角色信息接口
 */
internal suspend fun CoroutineScope.roleInfoApiCall(serverId:String,roleId:String): ResponseResult<MutableMap<String, String>> {
    var response: ResponseResult<MutableMap<String, String>>
    try {
        response = RetrofitManager.roleApi.roleInfo(serverId,roleId)
    } catch (cancellation: CancellationException) {
        // Cancellation is rethrown before the general catch can take it, so a cancelled caller
        // stops instead of getting an error response.
        throw cancellation
    } catch (throwable: Throwable) {
        // Any other failure thrown by the request is logged and returned as an error response instead of
        // propagating.
        RetrofitManager.logger.error( "Request Error: ", throwable)
        return  RetrofitManager.ApiException.attemptCatch(throwable).toResponse()
    }
    response?.let {
        if(it?.code == 110005){
            withContext(Dispatchers.Main){
                //报文授权失效
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            // The event is posted before cancelling, because withContext in a cancelled coroutine
            // of this scope would throw instead of posting.
            this.cancel()
        }else  if(it?.code == 110004){
            // The server's reply is dropped here, and callers get the same error shape that a
            // thrown request failure produces.
            return RetrofitManager.ApiException.attemptCatch(
                IllegalArgumentException("access token illegal")
            ).toResponse()
        }
        else  if(it?.code == 110001){
            return RetrofitManager.ApiException.attemptCatch(
                IllegalArgumentException("device platform illegal")
            ).toResponse()
        }
        else  if(it?.code == 110006){
            return RetrofitManager.ApiException.attemptCatch(
                IllegalArgumentException("smslogin illegal")
            ).toResponse()
        }
        else  if(it?.code == 110030){
            return RetrofitManager.ApiException.attemptCatch(
                IllegalArgumentException("operation in-progress illegal")
            ).toResponse()
        }

    }

    // Reached by every code not matched above, and also after the 110005 branch, which has no
    // return of its own.
    return response
}
