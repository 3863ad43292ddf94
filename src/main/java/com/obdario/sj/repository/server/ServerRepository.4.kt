package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.server.SpecInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Every request here follows one pattern: call the API, turn any thrown error into an error
 * response, then map certain result codes to error responses.
 */
object ServerRepository {

    // 编辑服务器规格
    suspend fun editSpecificationInfo(body: SpecInfo) = coroutineScope {
        val result =
            try {
                RetrofitManager.getServerApi().editSpecificationInfo(body)
            } catch (e: Throwable) {
                // Every Throwable from the request is logged and returned as an error response, so
                // this method does not throw for request failures.
                RetrofitManager.getLogger().error("Request Error: ", e)
                return@coroutineScope RetrofitManager.ApiException.fromThrowable(e).toResponse()
            }
        if (result.code == 110005) {
            // 授权失效：在主线程发送通知，然后取消当前作用域
            withContext(Dispatchers.Main) {
                // This notification is sent before cancel() because withContext does not run its
                // block once the scope is cancelled.
                LiveDataBus.b("zm_web_auth").a("zm_web_auth_invalid")
            }
            // This cancels the scope created by coroutineScope, so the caller is not expected to
            // continue as if the result were normal.
            cancel()
            return@coroutineScope result
        }
        // Codes 110004, 110001, 110006 and 110030 each become an error response built from an
        // IllegalArgumentException with a fixed message, and the server's own result is dropped.
        if (result.code == 110004) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("access token illegal"))
                .toResponse()
        }
        if (result.code == 110001) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("device platform illegal"))
                .toResponse()
        }
        if (result.code == 110006) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        }
        if (result.code == 110030) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        // Any other code, including success, passes the server result through unchanged.
        result
    }

    /**
     * 获取频道编辑资料
     */
    suspend fun getChannelEditInfo(channelId: String) = coroutineScope {
        val result =
            try {
                RetrofitManager.getServerApi().getChannelEditInfo(channelId)
            } catch (e: Throwable) {
                RetrofitManager.getLogger().error("Request Error: ", e)
                return@coroutineScope RetrofitManager.ApiException.fromThrowable(e).toResponse()
            }
        // Code 110005 sends the auth-invalid notification and cancels the scope, as in
        // editSpecificationInfo.
        if (result.code == 110005) {
            // 授权失效：在主线程发送通知，然后取消当前作用域
            withContext(Dispatchers.Main) {
                LiveDataBus.b("zm_web_auth").a("zm_web_auth_invalid")
            }
            cancel()
            return@coroutineScope result
        }
        if (result.code == 110004) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("access token illegal"))
                .toResponse()
        }
        if (result.code == 110001) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("device platform illegal"))
                .toResponse()
        }
        if (result.code == 110006) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        }
        if (result.code == 110030) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        // Codes not checked above return the server result unchanged.
        result
    }

    /**
     * 获取频道分组编辑资料
     */
    suspend fun getChannelGroupEditInfo(channelGroupId: String) = coroutineScope {
        val result =
            try {
                RetrofitManager.getServerApi().getChannelGroupEditInfo(channelGroupId)
            } catch (e: Throwable) {
                RetrofitManager.getLogger().error("Request Error: ", e)
                return@coroutineScope RetrofitManager.ApiException.fromThrowable(e).toResponse()
            }
        // Code 110005 sends the auth-invalid notification and cancels the scope, as in
        // editSpecificationInfo.
        if (result.code == 110005) {
            // 授权失效：在主线程发送通知，然后取消当前作用域
            withContext(Dispatchers.Main) {
                LiveDataBus.b("zm_web_auth").a("zm_web_auth_invalid")
            }
            cancel()
            return@coroutineScope result
        }
        if (result.code == 110004) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("access token illegal"))
                .toResponse()
        }
        if (result.code == 110001) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("device platform illegal"))
                .toResponse()
        }
        if (result.code == 110006) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        }
        if (result.code == 110030) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        // Codes not checked above return the server result unchanged.
        result
    }

    /**
     * 获取服务器分组以及频道列表
     */
    suspend fun getChannelGroupListWithChannels(serverId: String) = coroutineScope {
        val result =
            try {
                RetrofitManager.getServerApi().getChannelGroupListWithChannels(serverId)
            } catch (e: Throwable) {
                RetrofitManager.getLogger().error("Request Error: ", e)
                return@coroutineScope RetrofitManager.ApiException.fromThrowable(e).toResponse()
            }
        // Code 110005 sends the auth-invalid notification and cancels the scope, as in
        // editSpecificationInfo.
        if (result.code == 110005) {
            // 授权失效：在主线程发送通知，然后取消当前作用域
            withContext(Dispatchers.Main) {
                LiveDataBus.b("zm_web_auth").a("zm_web_auth_invalid")
            }
            cancel()
            return@coroutineScope result
        }
        if (result.code == 110004) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("access token illegal"))
                .toResponse()
        }
        if (result.code == 110001) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("device platform illegal"))
                .toResponse()
        }
        if (result.code == 110006) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        }
        if (result.code == 110030) {
            return@coroutineScope RetrofitManager.ApiException
                .fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        // Codes not checked above return the server result unchanged.
        result
    }
}
