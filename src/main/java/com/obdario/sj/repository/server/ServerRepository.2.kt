package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Each call follows one flow: a failed request is logged and returned as an error result, a
 * code-110005 reply triggers the auth broadcast, and four other codes are swapped for fixed error
 * results.
 */
internal object ServerRepository {

    suspend fun deletePost(postId: String, serverId: String, channelId: String): ResponseResult {
        return coroutineScope {
            val response = try {
                with(RetrofitManager) {
                    serverApi.deletePost(postId, serverId, channelId)
                }
            } catch (t: Throwable) {
                with(RetrofitManager) {
                    logger.error("Request Error: ", t)
                }
                // Failures come back as a ResponseResult instead of being thrown, so callers read
                // every outcome from the returned value.
                return@coroutineScope ApiException.fromThrowable(t).toResponse()
            }
            // Expired session: notify listeners on the main thread, then cancel this scope
            if (response.code == 110005) {
                withContext(Dispatchers.Main) {
                    notifyAuthInvalid()
                }
                // Cancelling this scope makes coroutineScope throw CancellationException, so the
                // caller never receives the response on the next line.
                cancel()
                response
            } else if (response.code == 110004) {
                // For the codes 110004, 110001, 110006 and 110030, the server's own message is
                // dropped and only the fixed text shown here reaches the caller.
                ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
                    .toResponse()
            } else if (response.code == 110001) {
                ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            } else if (response.code == 110006) {
                ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            } else if (response.code == 110030) {
                ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            } else {
                // Any code not listed above, success included, passes through unchanged.
                response
            }
        }
    }

    /**
     * Same flow as deletePost, but only the server id is sent.
     */
    suspend fun deleteServer(serverId: String): ResponseResult {
        return coroutineScope {
            val response = try {
                with(RetrofitManager) {
                    serverApi.deleteServer(serverId)
                }
            } catch (t: Throwable) {
                with(RetrofitManager) {
                    logger.error("Request Error: ", t)
                }
                return@coroutineScope ApiException.fromThrowable(t).toResponse()
            }
            // Expired session: notify listeners on the main thread, then cancel this scope
            if (response.code == 110005) {
                withContext(Dispatchers.Main) {
                    notifyAuthInvalid()
                }
                cancel()
                response
            } else if (response.code == 110004) {
                ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
                    .toResponse()
            } else if (response.code == 110001) {
                ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            } else if (response.code == 110006) {
                ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            } else if (response.code == 110030) {
                ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            } else {
                response
            }
        }
    }

    /**
     * All fields go to the API as strings, unchecked, in this order; each empty or malformed value
     * is left for the server to reject.
     */
    suspend fun editChannel(
        channelId: String,
        title: String,
        joinRole: String,
        msgRole: String,
        msgSpan: String,
        limit: String,
        audioFreeMike: String
    ): ResponseResult {
        return coroutineScope {
            val response = try {
                with(RetrofitManager) {
                    serverApi.editChannel(
                        channelId,
                        title,
                        joinRole,
                        msgRole,
                        msgSpan,
                        limit,
                        audioFreeMike
                    )
                }
            } catch (t: Throwable) {
                with(RetrofitManager) {
                    logger.error("Request Error: ", t)
                }
                return@coroutineScope ApiException.fromThrowable(t).toResponse()
            }
            // Expired session: notify listeners on the main thread, then cancel this scope
            if (response.code == 110005) {
                withContext(Dispatchers.Main) {
                    notifyAuthInvalid()
                }
                cancel()
                response
            } else if (response.code == 110004) {
                ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
                    .toResponse()
            } else if (response.code == 110001) {
                ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            } else if (response.code == 110006) {
                ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            } else if (response.code == 110030) {
                ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            } else {
                response
            }
        }
    }

    /**
     * This runs after every 110005 reply, so a burst of such replies posts the event several
     * times.
     */
    private fun notifyAuthInvalid() {
        LiveDataBus.d.b<String>("zm_web_auth")
            .a("zm_web_auth_invalid")
    }
}
