package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Every call sends one server API request and then applies the same result-code handling to the
 * response.
 */
object ServerRepository {

    /**
     * 编辑群组信息
     *
     * @param groupId 群聊id
     * @param title 群聊名称
     * @param joinRole 群聊加入权限
     * @param msgRole 群聊消息设置
     * @param msgSpan 消息间隔时间
     */

    suspend fun editGroup(
        groupId: String,
        title: String,
        joinRole: String,
        msgRole: String,
        msgSpan: String
    ): ResponseResult = coroutineScope {
        // Any failure, including network and parsing errors, is logged and turned into a
        // ResponseResult. The when below therefore sees both local failures and server replies.
        try {
            RetrofitManager.getServerApi().editGroup(groupId, title, joinRole, msgRole, msgSpan)
        } catch (t: Throwable) {
            RetrofitManager.logger.error("Request Error: ", t)
            RetrofitManager.ApiException.from(t).toResponse()
        }.let { result ->
            return@coroutineScope when (result.code) {
                // Only 110005 cancels the scope. The other listed codes become local errors, and
                // any other code passes through unchanged.
                110005 -> {
                    // Auth no longer valid: notify on the main thread, then cancel this scope
                    withContext(Dispatchers.Main) {
                        LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
                    }
                    // Cancelling the scope makes coroutineScope throw CancellationException, so
                    // the caller never gets the result below. The main-thread notify must come
                    // before this, because withContext throws in a scope that is already
                    // cancelled.
                    cancel()
                    result
                }
                110004 -> {
                    // The server's own response is dropped and replaced by a locally built error
                    // carrying this message.
                    RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                }
                110001 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                }
                110006 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                }
                110030 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                }
                else -> result
            }
        }
    }

    /**
     * 编辑服务器信息
     *
     * @param serverId 服务器id
     * @param title 服务器名称
     * @param icon 服务器图标
     * @param cover 服务器背景
     * @param introduction 服务器介绍
     * @param defaultChannel 默认频道
     * @param publicSet 是否公开
     * @param joinSet 服务器加入权限
     */

    suspend fun editServer(
        serverId: String,
        title: String?,
        icon: String?,
        cover: String?,
        introduction: String?,
        defaultChannel: String?,
        publicSet: String?,
        joinSet: String?
    ): ResponseResult = coroutineScope {
        try {
            // Optional fields that are null are passed to the API as null, not as empty bodies.
            RetrofitManager.getServerApi().editServer(
                serverId.toRequestBody("text/plan".toMediaTypeOrNull()),
                title?.toRequestBody("text/plan".toMediaTypeOrNull()),
                icon?.let { MultipartBody.Part.createFormData("icon", it, File(it).asRequestBody("image/*".toMediaTypeOrNull())) },
                cover?.let { MultipartBody.Part.createFormData("cover", it, File(it).asRequestBody("image/*".toMediaTypeOrNull())) },
                introduction?.toRequestBody("text/plan".toMediaTypeOrNull()),
                defaultChannel?.toRequestBody("text/plan".toMediaTypeOrNull()),
                publicSet?.toRequestBody("text/plan".toMediaTypeOrNull()),
                joinSet?.toRequestBody("text/plan".toMediaTypeOrNull())
            )
        } catch (t: Throwable) {
            RetrofitManager.logger.error("Request Error: ", t)
            RetrofitManager.ApiException.from(t).toResponse()
        }.let { result ->
            return@coroutineScope when (result.code) {
                // Same as in editGroup: the notify runs first, then the cancel makes the caller
                // see CancellationException.
                110005 -> {
                    withContext(Dispatchers.Main) {
                        LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
                    }
                    cancel()
                    result
                }
                110004 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                }
                110001 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                }
                110006 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                }
                110030 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                }
                else -> result
            }
        }
    }

    /**
     * 编辑服务器个人信息
     *
     * @param serverId 服务器id
     * @param showName 服务器名片
     * @param msgRemind 消息通知
     */

    suspend fun editServerPersonal(
        serverId: String,
        showName: String,
        msgRemind: String
    ): ResponseResult = coroutineScope {
        try {
            RetrofitManager.getServerApi().editServerPersonal(serverId, showName, msgRemind)
        } catch (t: Throwable) {
            RetrofitManager.logger.error("Request Error: ", t)
            RetrofitManager.ApiException.from(t).toResponse()
        }.let { result ->
            return@coroutineScope when (result.code) {
                // Same as in editGroup: the notify runs first, then the cancel makes the caller
                // see CancellationException.
                110005 -> {
                    withContext(Dispatchers.Main) {
                        LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
                    }
                    cancel()
                    result
                }
                110004 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
                }
                110001 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
                }
                110006 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
                }
                110030 -> {
                    RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
                }
                else -> result
            }
        }
    }
}
