/*
 * Wraps five robot calls of the Retrofit robot API in suspend functions that run on Dispatchers.IO
 * and return a ResponseResult rather than throwing when a request fails. Each function follows the
 * same path: it calls the API, turns any thrown error other than cancellation into a logged
 * ApiException response, then inspects result.code. Code 110005 posts "zm_web_auth_invalid" on the
 * "zm_web_auth" LiveDataBus channel and cancels the running scope. Codes 110004, 110001, 110006
 * and 110030 are replaced by ApiException responses with fixed messages, and every other code
 * passes through. The object keeps no state of its own, so the calls may be made in any order.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.robot.bean.LuckDrawData
import com.obdario.sj.bean.robot.bean.RobotCmdData
import com.obdario.sj.bean.robot.bean.RoleReactionData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object RobotRepository {
    /**
     * The six String identifiers go to the API's updateRoleReaction positionally, in the order
     * received. Because all of them share one type, swapping two arguments still compiles and only
     * changes what the server receives.
     */
    suspend fun updateRoleReaction(
        serverId: String,
        msgId: String,
        reactionType: String,
        channelId: String,
        name: String,
        configId: String
    ): ResponseResult<RoleReactionData> = withContext(Dispatchers.IO) {
        // Any Throwable but cancellation from the request is logged and returned as an ApiException response, so
        // the caller gets a value instead of an exception, and the code mapping below never runs
        // for it.
        val result = try {
            RetrofitManager.getRobotApi().updateRoleReaction(
                serverId,
                msgId,
                reactionType,
                channelId,
                name,
                configId
            )
        } catch (e: Throwable) {
            // Cancellation must be rethrown. Catching Throwable would otherwise turn a cancelled
            // coroutine into an ordinary error response, and the caller would carry on as if the
            // request had merely failed.
            if (e is CancellationException) throw e
            RetrofitManager.getLogger().error("Request Error: ", e)
            // The labeled return leaves the whole withContext block, so the result.code check
            // below is skipped for thrown errors.
            return@withContext RetrofitManager.ApiException.create(e).toResponse()
        }
        // This check applies only to responses the API actually returned. For example, code 110004
        // yields an error response with "access token illegal" and drops the server's own body. A
        // code such as 200 matches no branch, so the server result is returned as is.
        when (result.code) {
            // Auth expired: notify listeners on the main thread, then cancel this scope
            110005 -> {
                // The switch to Dispatchers.Main suspends here, so the post is issued before
                // cancel() runs below.
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // cancel() cancels the job of this withContext scope, not just the finished
                // request. result remains the branch value so that the when expression keeps its
                // ResponseResult type.
                cancel()
                result
            }

            110004 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("access token illegal")
                ).toResponse()
            }

            110001 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("device platform illegal")
                ).toResponse()
            }

            110006 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("smslogin illegal")
                ).toResponse()
            }

            110030 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("operation in-progress illegal")
                ).toResponse()
            }

            else -> result
        }
    }

    /**
     * bid may be null and is forwarded to the API's getRobotCmdList unchanged, next to serverId.
     */
    suspend fun getRobotCmdList(
        serverId: String,
        bid: String?,
    ): ResponseResult<RobotCmdData> = withContext(Dispatchers.IO) {
        val result = try {
            RetrofitManager.getRobotApi().getRobotCmdList(
                serverId,
                bid,
            )
        } catch (e: Throwable) {
            // Same rethrow rule as in updateRoleReaction: swallowing cancellation would let a
            // cancelled caller resume with an error response.
            if (e is CancellationException) throw e
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.create(e).toResponse()
        }
        // The code mapping repeats updateRoleReaction's exactly. A change to any code branch has
        // to be repeated in every function of this object, or the functions will start reporting
        // the same server code differently.
        when (result.code) {
            // Auth expired: notify listeners on the main thread, then cancel this scope
            110005 -> {
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                cancel()
                result
            }

            110004 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("access token illegal")
                ).toResponse()
            }

            110001 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("device platform illegal")
                ).toResponse()
            }

            110006 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("smslogin illegal")
                ).toResponse()
            }

            110030 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("operation in-progress illegal")
                ).toResponse()
            }

            else -> result
        }
    }

    /**
     * Fetches role reactions for one message. msguId is passed positionally as the second API
     * argument.
     */
    suspend fun getRoleReactions(
        serverId: String,
        msguId: String,
        configId: String
    ): ResponseResult<RoleReactionData> = withContext(Dispatchers.IO) {
        val result = try {
            RetrofitManager.getRobotApi().getRoleReactions(serverId, msguId, configId)
        } catch (e: Throwable) {
            // Rethrown so that cancellation reaches the caller instead of becoming a logged error
            // response.
            if (e is CancellationException) throw e
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.create(e).toResponse()
        }
        // For example, a 110001 response becomes an error response carrying "device platform
        // illegal", and its original data is not returned.
        when (result.code) {
            // Auth expired: notify listeners on the main thread, then cancel this scope
            110005 -> {
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                cancel()
                result
            }

            110004 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("access token illegal")
                ).toResponse()
            }

            110001 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("device platform illegal")
                ).toResponse()
            }

            110006 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("smslogin illegal")
                ).toResponse()
            }

            110030 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("operation in-progress illegal")
                ).toResponse()
            }

            else -> result
        }
    }

    /**
     * Same shape as updateRoleReaction, with four identifiers passed in the order serverId,
     * luckDrawId, reactionType, msgId.
     */
    suspend fun updateLuckDraw(
        serverId: String,
        luckDrawId: String,
        reactionType: String,
        msgId: String
    ): ResponseResult<LuckDrawData> = withContext(Dispatchers.IO) {
        val result = try {
            RetrofitManager.getRobotApi().updateLuckDraw(
                serverId,
                luckDrawId,
                reactionType,
                msgId
            )
        } catch (e: Throwable) {
            // Rethrown so that cancellation reaches the caller instead of becoming a logged error
            // response.
            if (e is CancellationException) throw e
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.create(e).toResponse()
        }
        // For example, a 110030 response becomes an error response carrying "operation in-progress
        // illegal", and the server's payload is discarded.
        when (result.code) {
            // Auth expired: notify listeners on the main thread, then cancel this scope
            110005 -> {
                // The channel key and value posted here are the same string pair used by every
                // function in this object.
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                cancel()
                result
            }

            110004 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("access token illegal")
                ).toResponse()
            }

            110001 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("device platform illegal")
                ).toResponse()
            }

            110006 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("smslogin illegal")
                ).toResponse()
            }

            110030 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("operation in-progress illegal")
                ).toResponse()
            }

            else -> result
        }
    }

    /**
     * Reads a single luck draw by serverId and luckDrawId. It applies the same error handling and
     * code mapping as the other functions.
     */
    suspend fun getLuckDraw(
        serverId: String,
        luckDrawId: String,
    ): ResponseResult<LuckDrawData> = withContext(Dispatchers.IO) {
        val result = try {
            RetrofitManager.getRobotApi().getLuckDraw(serverId, luckDrawId)
        } catch (e: Throwable) {
            // Rethrown so that cancellation reaches the caller instead of becoming a logged error
            // response.
            if (e is CancellationException) throw e
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.create(e).toResponse()
        }
        // For example, a 110006 response becomes an error response carrying "smslogin illegal",
        // while any unlisted code returns the server result untouched.
        when (result.code) {
            // Auth expired: notify listeners on the main thread, then cancel this scope
            110005 -> {
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // As in the other functions, this cancels the job of this withContext scope after
                // the auth notification has been posted.
                cancel()
                result
            }

            110004 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("access token illegal")
                ).toResponse()
            }

            110001 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("device platform illegal")
                ).toResponse()
            }

            110006 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("smslogin illegal")
                ).toResponse()
            }

            110030 -> {
                RetrofitManager.ApiException.create(
                    IllegalArgumentException("operation in-progress illegal")
                ).toResponse()
            }

            else -> result
        }
    }
}
