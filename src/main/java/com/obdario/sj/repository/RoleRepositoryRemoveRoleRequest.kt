/*
 * Deletes a role from a server on the IO dispatcher and yields a String-typed ResponseResult.
 * Exceptions thrown by the call are logged and converted into a response. Returned codes are then
 * screened one at a time. Code 110005 posts the invalid-auth signal on the main thread and
 * cancels. Codes 110004, 110001, 110006 and 110030 each become an error response. Anything else is
 * returned as is.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun removeRoleRequest(serverId:String, roleId:String): ResponseResult<String> {
    return withContext(Dispatchers.IO) {
        val response:ResponseResult<String>
        try {
            // The parameters are passed in serverId, roleId order, the same order the function
            // takes them.
            response = RetrofitManager.getRoleApi().removeRole(serverId, roleId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        // Web auth expired: notify listeners on the main thread, then cancel this scope
        if(response.code == 110005) {
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            cancel()
            return@withContext response
        }
        // The server body is replaced by an error response built from the exception message.
        if(response.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        }
        if(response.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        }
        if(response.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        }
        if(response.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        }
        response
    }
}
