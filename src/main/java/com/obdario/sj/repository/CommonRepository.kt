/*
 * Sends crash logs, image uploads and combined messages to the server through
 * RetrofitManager.commonApi, each on the IO dispatcher so callers can run them from any coroutine.
 * Every method takes the same path: make the call, turn a thrown error into an error
 * ResponseResult via ApiException, then check the result code. Code 110005 is broadcast on the
 * "zm_web_auth" LiveDataBus channel and the scope is cancelled. Codes 110004, 110001, 110006 and
 * 110030 become error responses with fixed messages, and every other result passes through. The
 * three code checks are copies, so changing one mapping means changing it in all three methods.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.message.CombineResultBean
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object CommonRepository {
    /**
     * Returns the server's ResponseResult, or an error response if the request throws, so callers
     * handle failures through the result code rather than through exceptions.
     */
    suspend fun postCrashLog(content: String): ResponseResult<Any> = withContext(Dispatchers.IO) {
        try {
            RetrofitManager.commonApi.postCrashLog(content)
        } catch (e: Throwable) {
            // Cancellation is rethrown so that a cancelled caller stops instead of receiving an
            // error response.
            if (e is CancellationException) throw e
            RetrofitManager.logger.error("Request Error: ", e)
            // This early return leaves withContext directly, so an error built from an exception
            // skips the code checks in let below.
            return@withContext RetrofitManager.ApiException.of(e).toResponse()
        }.let{
            // 110005: web auth is no longer valid, tell the listeners on the main thread
            if (it.code== 110005){
                // Switching to Main suspends the IO work until the broadcast has been posted.
                withContext(Dispatchers.Main){
                    LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // Here this is the scope of the surrounding withContext, so the whole call's job
                // is cancelled, not just this branch.
                this.cancel()
                it
            }else if (it.code==110004) {
                // The server's response is discarded. The caller gets a new error response whose
                // message comes from this IllegalArgumentException, so a 110004 reply turns into
                // "access token illegal".
                RetrofitManager.ApiException.of(IllegalArgumentException("access token illegal")).toResponse()
            }else if (it.code== 110001){
                RetrofitManager.ApiException.of(IllegalArgumentException("device platform illegal")).toResponse()
            }else if (it.code== 110006){
                RetrofitManager.ApiException.of(IllegalArgumentException("smslogin illegal")).toResponse()
            }else if (it.code== 110030){
                RetrofitManager.ApiException.of(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }else {
                // Any other code, including success, returns the server response unchanged.
                it
            }
        }
    }


    suspend fun postFile(imgFilePath: String): ResponseResult<Map<String, String>> =
        withContext(Dispatchers.IO) {
            try {
                val imgfile: File
                imgfile = File(imgFilePath)
                // The file is not opened here. Its bytes are read while the request body is
                // written, so a missing path fails inside the call and is caught below.
                val body = imgfile.asRequestBody("image/*".toMediaTypeOrNull())
                // The form field is "img" and the uploaded file name is the path's last segment.
                val part = MultipartBody.Part.createFormData("img", imgfile.name, body)
                // The map result is passed on unchanged unless its code matches one of the checks
                // below.
                RetrofitManager.commonApi.postFile(part)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.of(e).toResponse()
            }.let{
                // 110005: web auth is no longer valid, tell the listeners on the main thread
                if (it.code== 110005){
                    withContext(Dispatchers.Main){
                        LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    this.cancel()
                    it
                }else if (it.code==110004) {
                    RetrofitManager.ApiException.of(IllegalArgumentException("access token illegal")).toResponse()
                }else if (it.code== 110001){
                    RetrofitManager.ApiException.of(IllegalArgumentException("device platform illegal")).toResponse()
                }else if (it.code== 110006){
                    RetrofitManager.ApiException.of(IllegalArgumentException("smslogin illegal")).toResponse()
                }else if (it.code== 110030){
                    RetrofitManager.ApiException.of(IllegalArgumentException("operation in-progress illegal")).toResponse()
                }else {
                    it
                }
            }
        }

    /**
     * Forwards all four strings to the API as given, with no validation or encoding here.
     */
    suspend fun postCombineMessage(content: String, target_id: String, channelId: String, conversationType: String
    ): ResponseResult<CombineResultBean> = withContext(Dispatchers.IO) {
        try {
            RetrofitManager.commonApi.postCombineMessage(content, target_id, channelId, conversationType)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            RetrofitManager.logger.error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.of(e).toResponse()
        }.let{
            // 110005: web auth is no longer valid, tell the listeners on the main thread
            if (it.code== 110005){
                withContext(Dispatchers.Main){
                    LiveDataBus.with<String>("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // As in postCrashLog, the scope is cancelled after the broadcast and then the
                // response is handed back.
                this.cancel()
                it
            }else if (it.code==110004) {
                RetrofitManager.ApiException.of(IllegalArgumentException("access token illegal")).toResponse()
            }else if (it.code== 110001){
                RetrofitManager.ApiException.of(IllegalArgumentException("device platform illegal")).toResponse()
            }else if (it.code== 110006){
                RetrofitManager.ApiException.of(IllegalArgumentException("smslogin illegal")).toResponse()
            }else if (it.code== 110030){
                RetrofitManager.ApiException.of(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }else {
                it
            }
        }
    }
}
