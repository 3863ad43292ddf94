package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Every call here maps the server reply the same way. Transport failures and the codes 110004,
 * 110001, 110006 and 110030 become error responses built by ApiException. 110005 triggers the bus
 * notification and cancellation, and any other code is returned unchanged.
 */
object ServerRepository {

    suspend fun getServerHomePage(
        serverId: String
    ): ResponseResult = coroutineScope {
        // Any Throwable from the request is logged and turned into a response, so request failures
        // reach the caller as a ResponseResult rather than as an exception.
        val resp = try {
            RetrofitManager.getServerApi().getServerHomePage(serverId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@coroutineScope RetrofitManager.ApiException.from(e).toResponse()
        }
        // The notification has to run before cancel(), since withContext on a cancelled scope
        // throws without running its block.
        if (resp.code == 110005) {
            // Web auth no longer valid: notify on the main thread, then cancel this scope
            withContext(Dispatchers.Main) {
                LiveDataBus
                    .d.b("zm_web_auth")
                    .a("zm_web_auth_invalid")
            }
            // Cancelling the scope makes coroutineScope end with a CancellationException, so the
            // caller sees cancellation and resp is not delivered.
            cancel()
            return@coroutineScope resp
        }
        if (resp.code == 110004) {
            // The server's body is dropped here, and only the exception's message reaches the
            // caller.
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        }
        if (resp.code == 110001) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        }
        if (resp.code == 110006) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        }
        if (resp.code == 110030) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        }
        // Any code not matched above passes through exactly as the server sent it.
        resp
    }

    /**
     * Same error and code handling as getServerHomePage, so a change to one mapping has to be
     * repeated in all four functions.
     */
    suspend fun getServerIdsWithChannelIds(
        npt: String
    ): ResponseResult = coroutineScope {
        val resp = try {
            RetrofitManager.getServerApi().getServerIdsWithChannelIds(npt)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@coroutineScope RetrofitManager.ApiException.from(e).toResponse()
        }
        if (resp.code == 110005) {
            // Web auth no longer valid: notify on the main thread, then cancel this scope
            withContext(Dispatchers.Main) {
                LiveDataBus
                    .d.b("zm_web_auth")
                    .a("zm_web_auth_invalid")
            }
            cancel()
            return@coroutineScope resp
        }
        if (resp.code == 110004) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        }
        if (resp.code == 110001) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        }
        if (resp.code == 110006) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        }
        if (resp.code == 110030) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        }
        resp
    }

    /**
     * Same error and code handling as getServerHomePage.
     */
    suspend fun getServerPublicHomePage(
        code: String,
        serverId: String
    ): ResponseResult = coroutineScope {
        val resp = try {
            RetrofitManager.getServerApi().getServerPublicHomePage(code, serverId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@coroutineScope RetrofitManager.ApiException.from(e).toResponse()
        }
        if (resp.code == 110005) {
            // Web auth no longer valid: notify on the main thread, then cancel this scope
            withContext(Dispatchers.Main) {
                LiveDataBus
                    .d.b("zm_web_auth")
                    .a("zm_web_auth_invalid")
            }
            cancel()
            return@coroutineScope resp
        }
        if (resp.code == 110004) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        }
        if (resp.code == 110001) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        }
        if (resp.code == 110006) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        }
        if (resp.code == 110030) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        }
        resp
    }

    /**
     * Same error and code handling as getServerHomePage.
     */
    suspend fun getServerTemplateCategory(): ResponseResult = coroutineScope {
        val resp = try {
            RetrofitManager.getServerApi().getServerTemplateCategory()
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@coroutineScope RetrofitManager.ApiException.from(e).toResponse()
        }
        if (resp.code == 110005) {
            // Web auth no longer valid: notify on the main thread, then cancel this scope
            withContext(Dispatchers.Main) {
                LiveDataBus
                    .d.b("zm_web_auth")
                    .a("zm_web_auth_invalid")
            }
            cancel()
            return@coroutineScope resp
        }
        if (resp.code == 110004) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
        }
        if (resp.code == 110001) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
        }
        if (resp.code == 110006) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
        }
        if (resp.code == 110030) {
            return@coroutineScope RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
        }
        resp
    }
}
