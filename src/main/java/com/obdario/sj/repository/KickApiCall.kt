package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.kickApiCall(
    uid : String,
    channelId: String,
    serverId: String
): ResponseResult<Any> {
    // Any throwable but coroutine cancellation is logged and turned into an error
    // response, and the code checks below are then skipped.
    val ret = try {
        RetrofitManager.voiceApi.kick(uid, channelId, serverId)
    } catch (throwable: Throwable) {
        if (throwable is CancellationException) throw throwable
        RetrofitManager.logger.error("Request Error: ", throwable)
        return RetrofitManager.ApiException.create(throwable).toResponse()
    }
    return if (ret.code == 110005) {
        // Web auth expired: notify listeners on the main thread, then stop this scope
        notifyAuthInvalid()
        // This does not throw or stop this function, so ret is still returned. It throws if the
        // receiver scope has no Job.
        cancel()
        ret
    } else if (ret.code == 110004) {
        RetrofitManager.ApiException.create(IllegalArgumentException("access token illegal")).toResponse()
    } else if (ret.code == 110001) {
        RetrofitManager.ApiException.create(IllegalArgumentException("device platform illegal")).toResponse()
    } else if (ret.code == 110006) {
        RetrofitManager.ApiException.create(IllegalArgumentException("smslogin illegal")).toResponse()
    } else if (ret.code == 110030) {
        RetrofitManager.ApiException.create(IllegalArgumentException("operation in-progress illegal")).toResponse()
    } else {
        ret
    }
}
