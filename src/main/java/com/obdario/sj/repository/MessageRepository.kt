/*
 * Wraps message-related calls to RetrofitManager.messageApi in suspend functions that run on
 * Dispatchers.IO and return a ResponseResult rather than throwing. Every method follows the same
 * pipeline. It calls the API, and if the call throws, it logs the Throwable and turns it into an
 * error response through ApiException.from(e).toResponse(). It then inspects response.code: 110005
 * posts an auth-invalid event through LiveDataBus on the main thread and cancels the current
 * scope, four other codes are replaced by error responses with fixed messages, and any other code
 * is returned unchanged. The object holds no state of its own, so its methods can be called in any
 * order.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ReactionListBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.Url2CardBean
import com.obdario.sj.bean.message.StickyMessageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Message related repository
 */
object MessageRepository {
    /**
     * Forwards all five arguments unchanged to messageApi.stickMessage, with no range check on
     * action_type here. The result type is Any because the body is never interpreted in this
     * method.
     */
    suspend fun stickMessage(
        msg_id: String,
        action_type: Int,
        channel_id: String,
        body: String,
        uid: String
    ): ResponseResult<Any> = withContext(Dispatchers.IO) {
        // The try is an expression: on success it yields the API result, while the catch leaves
        // the whole withContext block early, so none of the code checks below ever see a call that
        // threw.
        val response = try {
            RetrofitManager.messageApi.stickMessage(msg_id, action_type, channel_id, body, uid)
        } catch (e: Throwable) {
            RetrofitManager.logger.error("Request Error: ", e)
            // The error response takes this method's ResponseResult<Any> type, so an exception
            // thrown by the network call reaches the caller as an error result rather than as an
            // exception.
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (response.code == 110005) { // invalid
            // 通知登录失效后取消当前作用域
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            // cancel() marks the withContext scope as cancelled but does not stop execution at
            // once. The remaining checks still run, none of them matches 110005, and the final
            // return is reached, after which the caller gets a CancellationException instead of
            // the response.
            cancel()
        }
        // The code checks below exclude each other and each returns early, so their order does not
        // change the result. Each one drops the server's own payload in favour of a fixed
        // IllegalArgumentException message.
        if (response.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        }
        if (response.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        }
        if (response.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        }
        if (response.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        // Any code not listed above, success or otherwise, is returned with its data untouched, so
        // callers must check the code themselves.
        return@withContext response
    }

    // 获取channel下的置顶消息列表
    suspend fun getStickyMessages(channel_id: String): ResponseResult<List<StickyMessageItem>> =
        withContext(Dispatchers.IO) {
            // Same pipeline as stickMessage. Here the error responses built by toResponse() take
            // the List<StickyMessageItem> type parameter, and channel_id is passed straight
            // through.
            val response = try {
                RetrofitManager.messageApi.getStickyMessages(channel_id)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            // The event is posted before cancel() runs, so the auth-invalid notification still
            // goes out even though this call then ends in cancellation.
            if (response.code == 110005) { // invalid
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth")
                        .postValue("zm_web_auth_invalid")
                }
                cancel()
            }
            if (response.code == 110004) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                    .toResponse()
            }
            if (response.code == 110001) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            }
            if (response.code == 110006) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            }
            if (response.code == 110030) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
            return@withContext response
        }

    // 撤回消息
    suspend fun recallManager(
        server_id: String,
        channel_id: String,
        msg_id: String,
        sender: String,
        send_time: Long
    ): ResponseResult<Any> =
        withContext(Dispatchers.IO) {
            // sender and send_time are forwarded exactly as given, with no unit conversion on the
            // Long, so the caller must supply send_time in the form the API takes.
            val response = try {
                RetrofitManager.messageApi.recallManager(server_id, channel_id, msg_id, sender, send_time)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            if (response.code == 110005) { // invalid
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth")
                        .postValue("zm_web_auth_invalid")
                }
                cancel()
            }
            if (response.code == 110004) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                    .toResponse()
            }
            if (response.code == 110001) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            }
            if (response.code == 110006) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            }
            if (response.code == 110030) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
            return@withContext response
        }

    /**
     * fmt defaults to "arr", so callers that omit it always request that format. updateReaction
     * uses the same default, and both methods return a ReactionListBean.
     */
    suspend fun getReactionList(
        msgIds: String,
        fmt: String = "arr"
    ): ResponseResult<ReactionListBean> =
        withContext(Dispatchers.IO) {
            val response = try {
                RetrofitManager.messageApi.getReactionList(msgIds, fmt)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            if (response.code == 110005) {
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth")
                        .postValue("zm_web_auth_invalid")
                }
                cancel()
            }
            if (response.code == 110004) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                    .toResponse()
            }
            if (response.code == 110001) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            }
            if (response.code == 110006) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            }
            if (response.code == 110030) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
            return@withContext response
        }

    // 更新消息回应
    suspend fun updateReaction(
        msgId: String,
        serverId: String,
        channelId: String,
        reactionType: Int,
        reactionKey: String,
        fmt: String = "arr",
        number: Int = 1
    ): ResponseResult<ReactionListBean> =
        withContext(Dispatchers.IO) {
            // number defaults to 1 and fmt to "arr". Both are forwarded untouched, so a caller
            // that passes neither sends exactly those values.
            val response = try {
                // The argument order differs from this method's parameter order: reactionType and
                // reactionKey go before serverId and channelId. Changing either signature means
                // keeping this mapping aligned, because the String and Int positions would
                // otherwise be swapped silently.
                RetrofitManager.messageApi.updateReaction(
                    msgId,
                    reactionType,
                    reactionKey,
                    serverId,
                    channelId,
                    fmt,
                    number
                )
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            if (response.code == 110005) {
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth")
                        .postValue("zm_web_auth_invalid")
                }
                cancel()
            }
            if (response.code == 110004) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                    .toResponse()
            }
            if (response.code == 110001) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            }
            if (response.code == 110006) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            }
            if (response.code == 110030) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
            return@withContext response
        }

    /**
     * All links are sent together in one request. server_id, channel_id and target_id are nullable
     * and are passed on as null when absent, while msg_id is always required.
     */
    suspend fun url2card(
        link: List<String>,
        server_id: String?,
        channel_id: String?,
        target_id: String?,
        msg_id: String
    ): ResponseResult<List<Url2CardBean>> =
        withContext(Dispatchers.IO) {
            val response = try {
                RetrofitManager.messageApi.url2card(
                    link,
                    server_id,
                    channel_id,
                    target_id,
                    msg_id
                )
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            // Same auth-invalid handling as the other methods: the event is posted, the scope is
            // cancelled, and the caller sees cancellation instead of a card list.
            if (response.code == 110005) {
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth")
                        .postValue("zm_web_auth_invalid")
                }
                cancel()
            }
            if (response.code == 110004) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                    .toResponse()
            }
            if (response.code == 110001) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            }
            if (response.code == 110006) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            }
            if (response.code == 110030) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
            // The card list is returned as received, whatever its code, so the caller decides how
            // to treat a response that none of the checks above caught.
            return@withContext response
        }
}
