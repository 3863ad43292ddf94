/*
 * Runs the app's startup and shutdown calls on the boot API on the IO dispatcher and returns each
 * server result as a ResponseResult. Both methods follow the same path: make the call, turn any
 * thrown error into an ApiException response, post an invalid-auth event for code 110005, and
 * replace four other codes with error responses.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

object BootRepository {

    /**
     * RetrofitManager.run lets getBootApi and getLogger resolve against RetrofitManager, and the
     * result of withContext becomes the method's return value.
     */
    suspend fun onAppShutdown(): ResponseResult<Any> = RetrofitManager.run {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            val result: ResponseResult<Any> = try {
                getBootApi().onAppShutdown()
            } catch (e: Throwable) {
                getLogger().error("Request Error: ", e)
                // A failed request returns early, so none of the code checks below run for it.
                return@withContext ApiException.from(e).toResponse()
            }
            // Notify web auth listeners on the main thread, then cancel the request scope
            if (result.code == 110005) {
                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // Cancelling the job does not stop this block by itself, so the checks below still
                // run.
                cancel()
            }
            // Codes 110004, 110001, 110006 and 110030 each swap the server response for an
            // ApiException response with its own message. Any other code, 110005 included, falls
            // through and returns the server result unchanged.
            if (result.code == 110004) {
                return@withContext ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
            }
            if (result.code == 110001){
                return@withContext ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
            }
            if (result.code == 110006){
                return@withContext ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
            }
            if (result.code == 110030){
                return@withContext ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            result
        }
    }


    /**
     * Runs the same flow as onAppShutdown but calls onAppStartup on the boot API.
     */
    suspend fun onAppStartup(): ResponseResult<Any> = RetrofitManager.run {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            val result: ResponseResult<Any> = try {
                getBootApi().onAppStartup()
            } catch (e: Throwable) {
                getLogger().error("Request Error: ", e)
                return@withContext ApiException.from(e).toResponse()
            }
            // Notify web auth listeners on the main thread, then cancel the request scope
            if (result.code == 110005) {
                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                cancel()
            }
            if (result.code == 110004) {
                return@withContext ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
            }
            if (result.code == 110001){
                return@withContext ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
            }
            if (result.code == 110006){
                return@withContext ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
            }
            if (result.code == 110030){
                return@withContext ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            result
        }
    }

}
