/*
 * Requests a friend-list sync for a token and version code and returns the server result as a
 * ResponseResult of FriendSyncBean. It handles errors in the same order as the pass call:
 * non-cancellation exceptions are logged and converted, cancellation is rethrown, and the response
 * code is then checked. One code posts an auth-invalid event and cancels the calling scope, four
 * codes map to fixed error responses, and any other code is returned unchanged.
 */
package com.obdario.sj.repository

import com.obdario.sj.bean.FriendSyncBean
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.syncFriendListApiCall(
    npt:String,versionCode:String
): ResponseResult<FriendSyncBean> {
    var response = try {
        // The API takes versionCode first and npt second, the reverse of this function's parameter
        // order.
        RetrofitManager.getFriendApi().syncFriendList(versionCode, npt)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.from(e).toResponse()
    }
    if (response.code==110005){//服务端返回用户token过期/无登录权限，需处理
        // The event is posted on the main dispatcher before the scope is cancelled, so observers
        // receive it.
        withContext(Dispatchers.Main) {
            LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
        }
        cancel()
        return response
    }else{
        // An unlisted code, such as a success code, falls through this when to the return below.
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
        return response
    }
}
