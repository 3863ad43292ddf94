package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Every call here returns a ResponseResult instead of throwing for request failures and for the
 * listed result codes.
 */
object ServerRepository {

    /**
     * Network failures and listed error codes come back as responses built by ApiException.from,
     * not as exceptions.
     */
    suspend fun blackList(serverId: String): ResponseResult = coroutineScope {
        // Catching Throwable also catches a CancellationException from the request, so it is
        // logged and returned as a response.
        val responseResult = try {
            RetrofitManager.serverApi.blackList(serverId)
        } catch (throwable: Throwable) {
            RetrofitManager.log.error("Request Error: ", throwable)
            return@coroutineScope RetrofitManager.ApiException.from(throwable).toResponse()
        }

        when (responseResult.code) {
            // Web auth is no longer valid: notify on the main thread, then cancel this scope
            110005 -> {
                // The notification must be posted before cancel(), because withContext in a
                // cancelled scope throws without running its block.
                withContext(Dispatchers.Main) {
                    LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
                }
                // Cancelling the scope makes coroutineScope end with a CancellationException, so
                // the caller gets that exception instead of the value returned below.
                this.cancel()
                return@coroutineScope responseResult
            }
            // These codes replace the server result with an error response carrying the given
            // message, and the original result is dropped.
            110004 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("access token illegal")
                ).toResponse()
            }
            110001 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("device platform illegal")
                ).toResponse()
            }
            110006 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("smslogin illegal")
                ).toResponse()
            }
            110030 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("operation in-progress illegal")
                ).toResponse()
            }
        }
        // Any code not matched above, including success, is passed through unchanged.
        return@coroutineScope responseResult
    }

    /**
     * This uses the same failure and code handling as blackList.
     */
    suspend fun blackRemove(serverId: String, targetUid: String): ResponseResult = coroutineScope {
        val responseResult = try {
            RetrofitManager.serverApi.blackRemove(serverId, targetUid)
        } catch (throwable: Throwable) {
            RetrofitManager.log.error("Request Error: ", throwable)
            return@coroutineScope RetrofitManager.ApiException.from(throwable).toResponse()
        }

        when (responseResult.code) {
            // Web auth is no longer valid: notify on the main thread, then cancel this scope
            110005 -> {
                withContext(Dispatchers.Main) {
                    LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
                }
                // After this cancel(), the caller gets a CancellationException instead of this
                // result.
                this.cancel()
                return@coroutineScope responseResult
            }
            110004 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("access token illegal")
                ).toResponse()
            }
            110001 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("device platform illegal")
                ).toResponse()
            }
            110006 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("smslogin illegal")
                ).toResponse()
            }
            110030 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("operation in-progress illegal")
                ).toResponse()
            }
        }
        // Unmatched codes pass through unchanged.
        return@coroutineScope responseResult
    }

    /**
     * is_default is forwarded as given, and failures and codes are handled as in blackList.
     */
    suspend fun createChannel(
        serverId: String,
        channelType: String,
        title: String,
        channelGroupId: String,
        is_default: Int
    ): ResponseResult = coroutineScope {
        val responseResult = try {
            RetrofitManager.serverApi.createChannel(
                serverId,
                channelType,
                title,
                channelGroupId,
                is_default
            )
        } catch (throwable: Throwable) {
            RetrofitManager.log.error("Request Error: ", throwable)
            return@coroutineScope RetrofitManager.ApiException.from(throwable).toResponse()
        }

        when (responseResult.code) {
            // Web auth is no longer valid: notify on the main thread, then cancel this scope
            110005 -> {
                withContext(Dispatchers.Main) {
                    LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
                }
                // After this cancel(), the caller gets a CancellationException instead of this
                // result.
                this.cancel()
                return@coroutineScope responseResult
            }
            110004 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("access token illegal")
                ).toResponse()
            }
            110001 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("device platform illegal")
                ).toResponse()
            }
            110006 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("smslogin illegal")
                ).toResponse()
            }
            110030 -> {
                return@coroutineScope RetrofitManager.ApiException.from(
                    IllegalArgumentException("operation in-progress illegal")
                ).toResponse()
            }
        }
        // Unmatched codes pass through unchanged.
        return@coroutineScope responseResult
    }

    /**
     * This uses the same failure and code handling as blackList.
     */
    suspend fun createChannelGroup(serverId: String, title: String): ResponseResult =
        coroutineScope {
            val responseResult = try {
                RetrofitManager.serverApi.createChannelGroup(serverId, title)
            } catch (throwable: Throwable) {
                RetrofitManager.log.error("Request Error: ", throwable)
                return@coroutineScope RetrofitManager.ApiException.from(throwable).toResponse()
            }

            when (responseResult.code) {
                // Web auth is no longer valid: notify on the main thread, then cancel this scope
                110005 -> {
                    withContext(Dispatchers.Main) {
                        LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
                    }
                    // After this cancel(), the caller gets a CancellationException instead of this
                    // result.
                    this.cancel()
                    return@coroutineScope responseResult
                }
                110004 -> {
                    return@coroutineScope RetrofitManager.ApiException.from(
                        IllegalArgumentException("access token illegal")
                    ).toResponse()
                }
                110001 -> {
                    return@coroutineScope RetrofitManager.ApiException.from(
                        IllegalArgumentException("device platform illegal")
                    ).toResponse()
                }
                110006 -> {
                    return@coroutineScope RetrofitManager.ApiException.from(
                        IllegalArgumentException("smslogin illegal")
                    ).toResponse()
                }
                110030 -> {
                    return@coroutineScope RetrofitManager.ApiException.from(
                        IllegalArgumentException("operation in-progress illegal")
                    ).toResponse()
                }
            }
            // Unmatched codes pass through unchanged.
            return@coroutineScope responseResult
        }
}
