/*
 * Fetches the role list for one server through RetrofitManager.roleApi.serverRoleList and returns
 * a ResponseResult of ServerRole. Thrown failures are logged and converted, but cancellation is
 * rethrown. Code 110005 triggers the zm_web_auth invalidation post on the main thread, followed by
 * cancelling the receiver scope. Four further codes replace the reply with an error response built
 * from a fixed message.
 */
package com.obdario.sj.repository

import com.obdario.sj.bean.role.ServerRole
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Description :服务器角色列表接口
 */
internal suspend fun CoroutineScope.serverRoleListApiCall(serverId:String): ResponseResult<ServerRole>
{
    var response: ResponseResult<ServerRole>
    try {
        response = RetrofitManager.roleApi.serverRoleList(serverId)
    }
    catch (throwable: Throwable) {
        // Rethrowing cancellation keeps coroutine cancellation working instead of hiding it behind
        // an error response.
        if (throwable is CancellationException) throw throwable
        // Any other thrown failure is logged and converted to an error response instead of propagating.
        RetrofitManager.logger.error( "Request Error: ", throwable)
        return  RetrofitManager.ApiException.attemptCatch(throwable).toResponse()
    }
    response?.let {
        if(it?.code == 110005){
            withContext(Dispatchers.Main){
                //报文授权失效
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            // Done only after the main-thread post has finished, so the signal is sent before the
            // scope is cancelled.
            this.cancel()
        }else  if(it?.code == 110004){
            // The list data is dropped, and ApiException turns the exception into the same error
            // form used for thrown failures.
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
    // Any other code, success included, returns the original reply.
    return response
}
