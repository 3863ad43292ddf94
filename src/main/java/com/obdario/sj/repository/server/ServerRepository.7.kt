package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Each call wraps a server API request and turns transport failures and certain response codes
 * into a ResponseResult, so callers get a result rather than an exception from the request.
 */
object ServerRepository {

    /**
     * An extension on CoroutineScope so that code 110005 can cancel the caller's scope.
     */
    suspend fun CoroutineScope.sendComment(
        postId: String,
        serverId: String,
        channelId: String,
        content: String,
        medias: String,
        parentCommentId: String,
        targetUid: String
    ): ResponseResult {
        // Catching Throwable covers every failure of the call, cancellation included; each is
        // logged and returned as an ApiException response instead of being rethrown.
        val response = try {
            RetrofitManager.getServerApi()
                .sendComment(
                    postId,
                    serverId,
                    channelId,
                    content,
                    medias,
                    parentCommentId,
                    targetUid
                )
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return RetrofitManager.ApiException.create(e).toResponse()
        }

        when {
            // The code checks are ordered but exclusive; any code not listed here falls through
            // and the response is returned as received.
            response.code == 110005 -> {
                // The bus notification is switched to the Main dispatcher before the scope is
                // cancelled, so it is sent while this coroutine is still active.
                withContext(Dispatchers.Main) {
                    LiveDataBus.d.b<String>("zm_web_auth")
                        .a("zm_web_auth_invalid")
                }
                // cancel() does not throw at this point, so execution continues to the final
                // return and the raw response still reaches the caller.
                this.cancel()
            }
            // These codes each become an ApiException response carrying a fixed message, replacing
            // the server's own response.
            response.code == 110004 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("access token illegal"))
                    .toResponse()
            }
            response.code == 110001 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            }
            response.code == 110006 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            }
            response.code == 110030 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
        }

        return response
    }

    suspend fun CoroutineScope.sendCommentLike(
        serverId: String,
        channelId: String,
        postId: String,
        commentId: String,
        isLike: Boolean
    ): ResponseResult {
        val response = try {
            // isLike maps to 1 for true and 0 for false; the preceding argument is always 1.
            RetrofitManager.getServerApi()
                .sendCommentLike(
                    serverId,
                    channelId,
                    postId,
                    commentId,
                    1,
                    if (isLike) 1 else 0
                )
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return RetrofitManager.ApiException.create(e).toResponse()
        }

        when {
            response.code == 110005 -> {
                withContext(Dispatchers.Main) {
                    LiveDataBus.d.b<String>("zm_web_auth")
                        .a("zm_web_auth_invalid")
                }
                this.cancel()
            }
            response.code == 110004 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("access token illegal"))
                    .toResponse()
            }
            response.code == 110001 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            }
            response.code == 110006 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            }
            response.code == 110030 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
        }

        return response
    }

    /**
     * Same error handling as sendComment, including scope cancellation on 110005.
     */
    suspend fun CoroutineScope.sendPostPushType(
        serverId: String,
        channelId: String,
        postPushType: Int
    ): ResponseResult {
        val response = try {
            RetrofitManager.getServerApi()
                .sendPostPushType(
                    serverId,
                    channelId,
                    postPushType
                )
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return RetrofitManager.ApiException.create(e).toResponse()
        }

        when {
            response.code == 110005 -> {
                withContext(Dispatchers.Main) {
                    LiveDataBus.d.b<String>("zm_web_auth")
                        .a("zm_web_auth_invalid")
                }
                this.cancel()
            }
            response.code == 110004 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("access token illegal"))
                    .toResponse()
            }
            response.code == 110001 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            }
            response.code == 110006 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            }
            response.code == 110030 -> {
                return RetrofitManager
                    .ApiException
                    .create(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
        }

        return response
    }
}
