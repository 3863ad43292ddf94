/*
 * Sends an SMS-code login as a multipart request and maps the reply into a ResponseResult. The SMS
 * code leaves the app only as a hash over the encrypted phone. Transport errors become error
 * responses, cancellation passes through, and listed reply codes are replaced by fixed errors or,
 * for one code, trigger a notice and cancellation of the caller's scope.
 */
package com.obdario.sj.repository

import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.user.SMSLoginData
import kotlinx.coroutines.CancellationException
import unnamed.PhoneEncryptor
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun smsLoginApiCall(
    scope: CoroutineScope,
    phoneEncrypted: Boolean,
    mobile: String,
    smsCode: String,
    isPrivacy: Int,
    modeId: Int,
    inviteCode: String?,
    avatarFilePath: String?,
    nickname: String
): ResponseResult<SMSLoginData> {
    val result = try {
        // With phoneEncrypted true the mobile is used as is, so a plain number passed with true is
        // sent unencrypted.
        val encrypted = if (phoneEncrypted) mobile else PhoneEncryptor.encrypt(mobile)
        val userApi = RetrofitManager.getUserApi()

        val mobileEncrypted: RequestBody = encrypted.toRequestBody("text/plain".toMediaTypeOrNull())
        // The hash input is the encrypted phone followed by the code, so both sides must use the
        // same encrypted form; orEmpty still yields a part when the digest is null.
        val codeHash: RequestBody = UserRepository.sha256(encrypted + smsCode).orEmpty().toRequestBody("text/plain".toMediaTypeOrNull())
        val inviteCodeVal: RequestBody? = inviteCode?.toRequestBody("text/plain".toMediaTypeOrNull())
        // No path means no avatar part; a missing file only fails when the body is written during
        // the call, which ends in the catch below.
        val multipartAvatar: MultipartBody.Part? = avatarFilePath?.let {
            val file = File(it)
            val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            // The part's file name is just the file's name, not the full path given.
            MultipartBody.Part.createFormData("avatar", file.name, requestFile)
        }
        val nicknameReq = nickname.toRequestBody("text/plain".toMediaTypeOrNull())

        userApi.smsLogin(
            mobileEncrypted,
            codeHash,
            isPrivacy,
            modeId,
            inviteCodeVal,
            multipartAvatar,
            nicknameReq
        )
    } catch (e: Throwable) {
        // Rethrown so that cancelling the coroutine stops it instead of becoming an error
        // response.
        if (e is CancellationException) throw e
        RetrofitManager.getLogger().error("Request Error: ", e)
        return ApiException.from(e).toResponse()
    }

    // Web auth no longer valid: notify listeners on the main thread, then cancel the calling scope
    if (result.code == 110005) {
        // The notice is sent before the cancel, because after the scope is cancelled a withContext
        // call from a coroutine in that scope would throw instead of running.
        withContext(Dispatchers.Main) {
            notifySmsLoginInvalid()
        }
        scope.cancel()
        return result
    }
    if (result.code == 110004) {
        return ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
    }
    if (result.code == 110001) {
        return ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
    }
    if (result.code == 110006) {
        return ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
    }
    if (result.code == 110030) {
        return ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
    }
    return result
}
