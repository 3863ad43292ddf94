/*
 * Wraps the search API calls in suspend functions that run on the IO dispatcher and always hand
 * back one response value instead of throwing, except for cancellation. Each of the five methods
 * follows the same path: it makes the request, turns a failure into an error response through
 * ApiException, and then checks the response code. On 110005 it posts an event on the zm_web_auth
 * LiveDataBus channel and cancels its own block. Four other codes are replaced by error responses
 * that carry fixed messages, and any other code is returned as the server sent it.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.search.Tabs
import com.obdario.sj.bean.server.SearchServerResultData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own; every method fetches the API object and the logger from
 * RetrofitManager on each call.
 */
object SearchRepository {
    /**
     * The return type is inferred from the withContext block, and every return path here uses
     * toResponse<Tabs>() so that the block yields one response type.
     */
    suspend fun getTabList() = withContext(Dispatchers.IO) {
        val response = try {
            // Any throwable but cancellation from the request is logged and turned into an error response, so
            // callers get a result instead of an exception.
            RetrofitManager.getSearchApi().getTabList()
        } catch (e: Throwable) {
            // Catching Throwable also catches CancellationException, so it is rethrown here;
            // otherwise a cancelled caller would get an error response and the cancellation would
            // be lost.
            if (e is CancellationException) throw e
            RetrofitManager.logger.error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse<Tabs>()
        }
        // 110005: web auth invalid, notify listeners on the main thread and cancel this scope
        if (response.code == 110005) {
            // Switches to the main dispatcher only to post the string zm_web_auth_invalid to
            // observers of the zm_web_auth channel, then continues on IO.
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            // The receiver of cancel() is the scope that withContext provides, so this cancels the
            // job of this block.
            cancel()
            return@withContext response
        }
        // The codes are checked in order and the first match returns. For example, code 110006
        // fails the 110005, 110004 and 110001 checks and then yields an error response with the
        // message smslogin illegal, so the server's own response is dropped.
        if(response.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse<Tabs>()
        }
        if(response.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse<Tabs>()
        }
        if(response.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse<Tabs>()
        }
        if(response.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse<Tabs>()
        }
        // Any code not listed, including a successful one, passes through unchanged.
        response
    }

    /**
     * Follows the same flow as getTabList. The keyword and npt values are forwarded as given, with
     * no check for empty strings.
     */
    suspend fun searchServer(keyword:String, npt:String) = withContext(Dispatchers.IO) {
        val response = try {
            RetrofitManager.getSearchApi().searchServer(keyword, npt)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            RetrofitManager.logger.error("Request Error: ", e)
            // This method and the three after it all use SearchServerResultData as the type
            // argument for their error responses.
            return@withContext RetrofitManager.ApiException.from(e).toResponse<SearchServerResultData>()
        }
        // 110005: web auth invalid, notify listeners on the main thread and cancel this scope
        if (response.code == 110005) {
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            cancel()
            return@withContext response
        }
        if(response.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse<SearchServerResultData>()
        }
        response
    }

    /**
     * Unlike in searchServer, npt may be null here; it is forwarded as is, so how a null is sent
     * depends on the API declaration.
     */
    suspend fun getServerList(tab:String, npt:String?) = withContext(Dispatchers.IO) {
        val response = try {
            RetrofitManager.getSearchApi().getServerList(tab, npt)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            RetrofitManager.logger.error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse<SearchServerResultData>()
        }
        // 110005: web auth invalid, notify listeners on the main thread and cancel this scope
        if (response.code == 110005) {
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            cancel()
            return@withContext response
        }
        if(response.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse<SearchServerResultData>()
        }
        response
    }

    /**
     * Searches users by name within channelId, using the same failure handling and code checks as
     * the methods above.
     */
    suspend fun searchChannelUserList(name:String, channelId:String) = withContext(Dispatchers.IO) {
        val response = try {
            RetrofitManager.getSearchApi().searchChannelUserList(name, channelId)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            RetrofitManager.logger.error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse<SearchServerResultData>()
        }
        // 110005: web auth invalid, notify listeners on the main thread and cancel this scope
        if (response.code == 110005) {
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            cancel()
            return@withContext response
        }
        if(response.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse<SearchServerResultData>()
        }
        response
    }

    /**
     * Takes no arguments, but it still goes through every code check, so an invalid-auth code here
     * also posts the event and cancels the block.
     */
    suspend fun searchRecommendServer() = withContext(Dispatchers.IO) {
        val response = try {
            RetrofitManager.getSearchApi().searchRecommendServer()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            RetrofitManager.logger.error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse<SearchServerResultData>()
        }
        // 110005: web auth invalid, notify listeners on the main thread and cancel this scope
        if (response.code == 110005) {
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
            }
            cancel()
            return@withContext response
        }
        if(response.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse<SearchServerResultData>()
        }
        if(response.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse<SearchServerResultData>()
        }
        // Reached only when the response code matched none of the five checks above.
        response
    }
}
