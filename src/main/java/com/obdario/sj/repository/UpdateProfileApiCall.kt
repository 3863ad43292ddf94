/*
 * Sends a multipart profile update through the user API, turning each non-null argument into a
 * part and leaving null ones out. The result is then screened by response code: 110001, 110004,
 * 110006 and 110030 become error results from RetrofitManager.ApiException, 110005 runs
 * notifyWebAuthInvalid on the main dispatcher and then cancels the receiver scope, and any other
 * code is returned unchanged.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * 用户信息更新
 */
internal suspend fun CoroutineScope.updateProfileApiCall(
    avatarFilePath: String?,
    coverFilePath: String?,
    nickname: String?,
    bannerColor: String?,
    describe: String?,
    gender: Int?,
    pushType: Int?,
    myStatus: String?,
    signature: String?,
    area: String?
): ResponseResult<Any> {
    // Any Throwable from building the parts or making the call is logged and returned as an error
    // result instead of being thrown. Cancellation of this coroutine is rethrown.
    val response = try {
        // Argument order must match updateProfile's parameters; gender and pushType go as plain
        // Int? values, while the other text fields become text/plain bodies.
        RetrofitManager.getUserApi().updateProfile(
            avatarFilePath?.let {
                // A null path sends no part. The file's name, not the whole path, is the part's
                // file name.
                MultipartBody.Part.createFormData(
                    "avatar",
                    File(avatarFilePath).name,
                    File(avatarFilePath).asRequestBody("image/*".toMediaTypeOrNull())
                )
            }, coverFilePath?.let {
                MultipartBody.Part.createFormData(
                    "cover",
                    File(coverFilePath).name,
                    File(coverFilePath).asRequestBody("image/*".toMediaTypeOrNull())
                )
            },
            nickname?.toRequestBody("text/plain".toMediaTypeOrNull()),
            bannerColor?.toRequestBody("text/plain".toMediaTypeOrNull()),
            describe?.toRequestBody("text/plain".toMediaTypeOrNull()), gender, pushType,
            myStatus?.toRequestBody("text/plain".toMediaTypeOrNull()),
            signature?.toRequestBody("text/plain".toMediaTypeOrNull()),
            area?.toRequestBody("text/plain".toMediaTypeOrNull())
        )
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return RetrofitManager.ApiException.from(e).toResponse()
    }
    // Only the listed codes get special handling; every other code, success included, passes
    // through as the server sent it.
    when (response.code) {
        // These codes replace the server response with an error result built from a fixed message,
        // so the caller never sees the original body.
        110001 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("device platform illegal")
        ).toResponse()
        110004 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("access token illegal")
        ).toResponse()
        110005 -> kotlin.run {
            // This suspends until the notification finishes on the main thread, so the scope is
            // cancelled only afterwards.
            withContext(Dispatchers.Main) {
                notifyWebAuthInvalid()
            }
            // 登录失效后取消当前协程作用域
            cancel()
            return response
        }
        110006 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("smslogin illegal")
        ).toResponse()
        110030 -> return RetrofitManager.ApiException.from(
            IllegalArgumentException("operation in-progress illegal")
        ).toResponse()
        else -> return response
    }
}
