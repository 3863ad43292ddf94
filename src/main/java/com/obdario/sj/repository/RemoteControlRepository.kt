/*
 * Wraps three remote-control API calls in suspend functions that run on the IO dispatcher and
 * share one response-handling pattern. A thrown error is logged and turned into an error
 * ResponseResult through ApiException. For code 110005, an event is posted on the "zm_web_auth"
 * bus from the main thread and the coroutine is cancelled. Codes 110004, 110001, 110006 and 110030
 * are replaced by error responses. hideConfig then reduces its result to a Boolean.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.WelcomeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import com.google.gson.JsonObject

/**
 * Holds no fields, so the three calls share nothing but RetrofitManager's API and logger.
 */
object RemoteControlRepository {

    /**
     * Passes version and key straight to the API and returns its JsonObject result, or an error
     * response built by ApiException.
     */
    suspend fun getRemoteControlConfig(version:String,key:String): ResponseResult<JsonObject> {
        return withContext(Dispatchers.IO) {
            val res = try {
                RetrofitManager.remoteControlApi.getRemoteControlConfig(version,key)
            }catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                // The labelled return leaves only the withContext block, so a failed request
                // yields an error ResponseResult rather than an exception.
                return@withContext ApiException.fromThrowable(e).toResponse()
            }
            if(res.code == 110005){
                // Web auth is no longer valid: notify on the main thread, then cancel this scope
                withContext(Dispatchers.Main){
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // Execution still falls through to the final return, but since the scope is
                // cancelled, withContext throws CancellationException to the caller instead of
                // returning res.
                this@withContext.cancel()
            }else if(res.code == 110004){
                // Each of these codes swaps the server's result for an error response whose
                // message comes from the IllegalArgumentException, so callers read it like a
                // failed request.
                return@withContext ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
            }else if(res.code == 110001){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
            }else if(res.code == 110006){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
            }else if(res.code == 110030){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            // Any code not matched above, including success, returns the server's result
            // unchanged.
            return@withContext res
        }
    }

    suspend fun hideConfig(): Boolean{
        return (withContext(Dispatchers.IO) {
            val res = try {
                RetrofitManager.remoteControlApi.hideCreate()
            }catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext ApiException.fromThrowable(e).toResponse()
            }
            if(res.code == 110005){
                // Web auth is no longer valid: notify on the main thread, then cancel this scope
                withContext(Dispatchers.Main){
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                this@withContext.cancel()
            }else if(res.code == 110004){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
            }else if(res.code == 110001){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
            }else if(res.code == 110006){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
            }else if(res.code == 110030){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            return@withContext res
        }.data?.get("hide_create") as Int?).let {
            if (it != null && it == 0) {
                return false
            } else {
                return true
            }
        }
    }
    /**
     * Same handling as the other calls, with no arguments and a WelcomeConfig payload.
     */
    suspend fun getWelcomeConfig(): ResponseResult<WelcomeConfig> {
        return withContext(Dispatchers.IO) {
            val res = try {
                RetrofitManager.remoteControlApi.getWelcome()
            }catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext ApiException.fromThrowable(e).toResponse()
            }
            if(res.code == 110005){
                // Web auth is no longer valid: notify on the main thread, then cancel this scope
                withContext(Dispatchers.Main){
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                this@withContext.cancel()
            }else if(res.code == 110004){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
            }else if(res.code == 110001){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
            }else if(res.code == 110006){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
            }else if(res.code == 110030){
                return@withContext ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            return@withContext res
        }
    }
}
