/*
 * Wraps three invite-related network calls so each runs on the IO dispatcher and turns request
 * failures into ResponseResult values rather than exceptions. Every method follows the same path:
 * call RetrofitManager.inviteApi, turn any thrown error into an error response, then inspect the
 * returned code. One code broadcasts an invalid-auth event on the main thread through LiveDataBus
 * and cancels the call. Four other codes are replaced by error responses with fixed messages, and
 * anything else is returned as received. The object holds no state of its own.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.InviteBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object InviteApiRepository {

    /**
     * 获取邀请码。
     */
    suspend fun getInviteCode(serverId: String, channelId: String?): ResponseResult<InviteBean> {
        //切换到io线程进行网络请求
        return withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.inviteApi.getInviteCode(serverId, channelId)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                // Any Throwable thrown by the request is logged and converted by
                // ApiException.fromThrowable into an error ResponseResult; this early return makes
                // that value the result of withContext instead of rethrowing.
                return@withContext ApiException.fromThrowable(e).toResponse()
            }

            // Codes are checked in this order. For example, a result with code 110004 becomes an
            // error response carrying "access token illegal", while a code outside the five listed
            // falls through and is returned unchanged.
            if (result.code == 110005) {
                //登录认证失效，在主线程通知后取消当前协程
                withContext(Dispatchers.Main) {
                    // Posting happens on the main dispatcher before cancelling, so the event is
                    // sent even though this call then ends.
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // cancel() only marks this withContext scope as cancelled, and execution continues
                // to the final line. withContext then finishes cancelled, so the caller gets a
                // CancellationException instead of the result.
                cancel()
            } else if (result.code == 110004) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
                    .toResponse()
            } else if (result.code == 110001) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            } else if (result.code == 110006) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            } else if (result.code == 110030) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
            // Reached for every unmatched code, and also after cancel(), where the value is
            // discarded.
            result
        }

    }

    /**
     * 从帖子中获取邀请码。
     */
    suspend fun getPostInviteCode(
        serverId: String,
        channelId: String,
        postId: String
    ): ResponseResult<InviteBean> {
        //切换到io线程进行网络请求
        return withContext(Dispatchers.IO) {
            val result = try {
                // Same handling as getInviteCode; only the request differs, since it also needs a
                // post ID.
                RetrofitManager.inviteApi.getPostInviteCode(serverId, channelId, postId)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext ApiException.fromThrowable(e).toResponse()
            }

            if (result.code == 110005) {
                //登录认证失效，在主线程通知后取消当前协程
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                cancel()
            } else if (result.code == 110004) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
                    .toResponse()
            } else if (result.code == 110001) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            } else if (result.code == 110006) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            } else if (result.code == 110030) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
            result
        }
    }

    /**
     * 通过邀请码加入聚聚。
     */
    suspend fun inviteJoinServer(inviteCode: String): ResponseResult<ServerBean> {
        //切换到io线程进行网络请求
        return withContext(Dispatchers.IO) {
            val result = try {
                // Unlike the two code lookups, a successful result here carries a ServerBean
                // rather than an InviteBean.
                RetrofitManager.inviteApi.inviteJoinServer(inviteCode)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext ApiException.fromThrowable(e).toResponse()
            }

            if (result.code == 110005) {
                //登录认证失效，在主线程通知后取消当前协程
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                cancel()
            } else if (result.code == 110004) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
                    .toResponse()
            } else if (result.code == 110001) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
                    .toResponse()
            } else if (result.code == 110006) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
                    .toResponse()
            } else if (result.code == 110030) {
                return@withContext ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                    .toResponse()
            }
            result
        }
    }

}
