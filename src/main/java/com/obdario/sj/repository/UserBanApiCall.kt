/*
 * Asks the user API to ban the user with the given uid, passing a null uid straight through, and
 * screens the result like the other calls: the listed codes become error results, 110005 notifies
 * auth loss on the main thread and cancels the receiver scope, and other codes are returned as
 * they are.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.OPResultBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * 封禁用户
 */
internal suspend fun CoroutineScope.userBanApiCall(uid: String?): ResponseResult<OPResultBean> {
    val response = try {
        RetrofitManager.getUserApi().userBan(uid)
    } catch (e: Throwable) {
        // Rethrowing cancellation stops a cancelled caller from getting an error result and
        // carrying on as if the request had merely failed.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.from(e).toResponse()
    }
    when (response.code) {
        110001 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("device platform illegal")
        ).toResponse()
        110004 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("access token illegal")
        ).toResponse()
        110005 -> kotlin.run {
            withContext(Dispatchers.Main) {
                notifyWebAuthInvalid()
            }
            // 登录失效后取消当前协程作用域
            cancel()
            return response
        }
        110006 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("smslogin illegal")
        ).toResponse()
        110030 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("operation in-progress illegal")
        ).toResponse()
        else -> return response
    }
}
