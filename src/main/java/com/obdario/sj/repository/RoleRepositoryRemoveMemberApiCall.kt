/*
 * Removes one user, identified by uid, from a role on the IO dispatcher and returns an
 * OPResultBean result. It uses the same error path as the member fetch. Request exceptions are
 * logged and converted into responses. Code 110005 broadcasts on the zm_web_auth bus and then
 * cancels the scope. Four other codes are each replaced by an IllegalArgumentException-based
 * response. Every remaining code passes through as received.
 */
package com.obdario.sj.repository

import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.fmt.livedatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun removeMemberApiCall(serverId:String,roleId:String,uid:String): ResponseResult<OPResultBean> {
    return withContext(Dispatchers.IO) {
        val response:ResponseResult<OPResultBean>
        try {
            // The arguments go in the order serverId, roleId. This is the reverse of the first two
            // parameters of getMembersApiCall.
            response = RetrofitManager.getRoleApi().removeMember(serverId,roleId,uid)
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
        // A matched code discards the server's body and returns a freshly built error response
        // instead.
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
