package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object ServerRepository {

    /**
     * This is an extension on CoroutineScope so that an invalid session (110005) can cancel the
     * caller's scope. It has to be called from inside a scope.
     */
    suspend fun CoroutineScope.getCommonServerList(uid: String): ResponseResult {

        // Any throwable from the request is logged and turned into an error response instead of
        // propagating. Callers therefore always receive a ResponseResult.
        val responseResultSource = try {
            RetrofitManager.getServerApi().getCommonServerList(uid)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return RetrofitManager.ApiException.create(e).toResponse()
        }

        // Code 110005 first notifies web-auth observers, then cancels the caller's scope. cancel()
        // does not end this function, so the raw response is still returned below. The caller then
        // sees cancellation at its next suspension point.
        if (responseResultSource.code == 110005) {
            getMyPostListAuthInvalid()
            this.cancel()
        } else if (responseResultSource.code == 110004) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("access token illegal")).toResponse()
        } else if (responseResultSource.code == 110001) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("device platform illegal")).toResponse()
        } else if (responseResultSource.code == 110006) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("smslogin illegal")).toResponse()
        } else if (responseResultSource.code == 110030) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("operation in-progress illegal")).toResponse()
        }

        return responseResultSource
    }

    suspend fun CoroutineScope.getMyCommentList(npt: String, count: Int?, order: Int?): ResponseResult {

        val responseResultSource = try {
            RetrofitManager.getServerApi().getMyCommentList(npt, count, order)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return RetrofitManager.ApiException.create(e).toResponse()
        }

        if (responseResultSource.code == 110005) {
            getMyPostListAuthInvalid()
            this.cancel()
        } else if (responseResultSource.code == 110004) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("access token illegal")).toResponse()
        } else if (responseResultSource.code == 110001) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("device platform illegal")).toResponse()
        } else if (responseResultSource.code == 110006) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("smslogin illegal")).toResponse()
        } else if (responseResultSource.code == 110030) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("operation in-progress illegal")).toResponse()
        }

        return responseResultSource
    }


    suspend fun CoroutineScope.getChannelTypeAndUser(serverId: String,
                               channelId: String): ResponseResult {

        val responseResultSource = try {
            RetrofitManager.getServerApi().getChannelTypeAndUser(serverId, channelId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return RetrofitManager.ApiException.create(e).toResponse()
        }

        if (responseResultSource.code == 110005) {
            getMyPostListAuthInvalid()
            this.cancel()
        } else if (responseResultSource.code == 110004) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("access token illegal")).toResponse()
        } else if (responseResultSource.code == 110001) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("device platform illegal")).toResponse()
        } else if (responseResultSource.code == 110006) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("smslogin illegal")).toResponse()
        } else if (responseResultSource.code == 110030) {
            return RetrofitManager.ApiException.create(IllegalArgumentException("operation in-progress illegal")).toResponse()
        }

        return responseResultSource
    }

    // Notifies web-auth observers on the main thread that the session is no longer valid
    private suspend fun getMyPostListAuthInvalid() {
        // The notification is posted on the main thread. The caller's dispatcher is restored once
        // it completes.
        withContext(Dispatchers.Main) {
            LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
        }
    }
}
