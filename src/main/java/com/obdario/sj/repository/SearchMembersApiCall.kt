/*
 * Runs a member search through RetrofitManager.roleApi.searchMembers, passing its five string
 * arguments in the same order, and returns a ResponseResult of RoleMemberList. A request that
 * throws is turned into an error response through ApiException.attemptCatch, but cancellation is
 * rethrown. The reply is then screened for five codes. Code 110005 signals invalid auth on the
 * main thread and cancels the receiver scope, and four other codes become error responses.
 */
package com.obdario.sj.repository

import com.obdario.sj.bean.role.RoleMemberList
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Description : 成员搜索
 */
internal suspend fun CoroutineScope.searchMembersApiCall(roleId:String,
                                                         serverId:String,
                                                         npt:String,
                                                         curRoleId:String,
                                                         wd:String
): ResponseResult<RoleMemberList>
{
    var response: ResponseResult<RoleMemberList>
    try {
        response = RetrofitManager.roleApi.searchMembers(roleId,serverId,npt,curRoleId,wd)
    } catch (throwable: Throwable) {
        // A single catch uses an `is` check, so cancellation leaves unchanged before it can be
        // logged as a request error.
        if (throwable is CancellationException) throw throwable
        // Any other thrown failure is logged and turned into an error response rather than rethrown.
        RetrofitManager.logger.error( "Request Error: ", throwable)
        return  RetrofitManager.ApiException.attemptCatch(throwable).toResponse()
    }
    response?.let {
        if(it?.code == 110005){
            //报文授权失效
            withContext(Dispatchers.Main){
                // Every 110005 reply posts this same value on the zm_web_auth channel, which the
                // other API calls here use too.
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            // Cancelling after the post keeps the withContext above from failing first in an
            // already cancelled coroutine.
            this.cancel()
        }else  if(it?.code == 110004){
            // Each of these branches swaps the search result for an error response carrying a
            // fixed message.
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

    // Unmatched codes, and the 110005 path, return the server's reply as it came.
    return response
}
