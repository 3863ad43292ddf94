/*
 * Fetches one page of a role's members on the IO dispatcher and returns every outcome as a
 * ResponseResult rather than throwing. A thrown request error is logged and turned into a response
 * through ApiException.from(e).toResponse(). A returned body is then checked against fixed server
 * codes. Code 110005 posts a web-auth-invalid message on the main thread and cancels the scope.
 * Codes 110004, 110001, 110006 and 110030 are each swapped for an error response built from an
 * IllegalArgumentException. Any other code is returned unchanged.
 */
package com.obdario.sj.repository

import com.obdario.sj.bean.role.RoleMemberList
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun getMembersApiCall(roleId:String,serverId:String,nextPageToken:String): ResponseResult<RoleMemberList> {
    return withContext(Dispatchers.IO) {
        // Left unassigned so that the try block must set it, or the catch block must leave early.
        val response:ResponseResult<RoleMemberList>
        try {
            response = RetrofitManager.getRoleApi().getMembers(roleId,serverId,nextPageToken)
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
        // From here on the server's response object is dropped, and a new one is built from the
        // exception message.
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
