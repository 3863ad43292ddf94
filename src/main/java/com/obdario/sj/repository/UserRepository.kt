/*
 * Gives the app one entry point for account work: the stored user read from the local database,
 * the remote account calls, and hash helpers. Database flows expose the stored user and login
 * info. refreshUserProfile writes a fetched profile back through saveUserInfo, so observers of
 * userInfoLiveData see the change. Most remote calls go through apiCall, which switches to the IO
 * dispatcher, turns thrown errors and several server codes into failed ResponseResult values, and
 * posts an invalid web auth on the bus. changeMobile does the same work inline and hashes the code
 * with md5, which builds on toHex.
 */
package com.obdario.sj.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.LogoutBean
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.SendCodeData
import com.obdario.sj.bean.ServerUserResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.user.RandomNickNameData
import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.bean.user.UserInviteData
import com.obdario.sj.bean.user.UserLoginInfo
import com.obdario.sj.bean.user.UserProfileBean
import com.obdario.sj.bean.user.YDQuickLogin
import com.obdario.sj.db.ZMBasicDB
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import okhttp3.internal.and
import unnamed.PhoneEncryptor
import kotlinx.coroutines.CoroutineScope

object UserRepository {
    /**
     * Returns the object itself, so UserRepository.instance and UserRepository name the same
     * singleton.
     */
    val instance get() = this


    /**
     * User info Flow
     */
    val userInfoFlow: Flow<UserInfo>? =
        ZMBasicDB.getInstance().userInfoDao().userInfoFlow()

    /**
     * UserInfo LiveData
     */
    @JvmField
    val userInfoLiveData: LiveData<UserInfo>? =
        userInfoFlow?.distinctUntilChanged()?.asLiveData(Dispatchers.Main)

    /**
     * UserLoginInfo Flow
     */
    val loginInfoFlow: Flow<UserLoginInfo> =
        ZMBasicDB.getInstance().userLoginInfoDao().loginFlow()

    /**
     * Save user info
     */
    suspend fun saveUserInfo(info: UserInfo?) {
        // A null info is ignored, so nothing is written and no error is raised.
        info?.let { ZMBasicDB.getInstance().userInfoDao().insert(it) }
    }

    /**
     * Runs [call] on the IO dispatcher and turns error codes of the server into failed responses.
     */
    private suspend inline fun <T> apiCall(
        crossinline call: suspend () -> ResponseResult<T>
    ): ResponseResult<T> = withContext(Dispatchers.IO) {
        // Only the request sits inside the try; the code mapping below runs on a result that
        // arrived without throwing.
        val result = try {
            call()
        } catch (e: Throwable) {
            RetrofitManager.logger.error("Request Error: ", e)
            // Any thrown error, network or parsing, leaves the block here as a failed response and
            // skips the code mapping below.
            return@withContext RetrofitManager.ApiException.fromThrowable(e).toResponse()
        }
        // Codes 110004, 110001, 110006 and 110030 are replaced by a failed response built from an
        // exception with a fixed message. Code 110005 keeps the result but first notifies the bus.
        // Every other code, success included, is returned unchanged.
        when (result.code) {
            110005 -> {
                // Notify listeners that the web auth is invalid
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // The bus post is done before this call, so listeners are told of the invalid auth
                // before the coroutine running this block is cancelled.
                cancel()
                result
            }
            110004 -> {
                RetrofitManager.ApiException.fromThrowable(
                    IllegalArgumentException("access token illegal")
                ).toResponse()
            }
            110001 -> {
                RetrofitManager.ApiException.fromThrowable(
                    IllegalArgumentException("device platform illegal")
                ).toResponse()
            }
            110006 -> {
                RetrofitManager.ApiException.fromThrowable(
                    IllegalArgumentException("smslogin illegal")
                ).toResponse()
            }
            110030 -> {
                RetrofitManager.ApiException.fromThrowable(
                    IllegalArgumentException("operation in-progress illegal")
                ).toResponse()
            }
            else -> result
        }
    }

    /**
     * Change mobile number
     */
    suspend fun changeMobile(mobile: String, smsCode: String?, step: Int): ResponseResult<Any> =
        withContext(Dispatchers.IO) {
            val result = try {
                // The encrypted mobile is both the value sent to the server and the prefix of the
                // string that md5 hashes below.
                val mobileEnc = PhoneEncryptor.encrypt(mobile)
                // The code is sent as a hash of the encrypted mobile followed by the code
                val smsCodeEnc = smsCode?.let { md5(mobileEnc + it) ?: "" } ?: ""
                // Encryption and hashing sit inside the try with the request, so a failure in
                // either also becomes a failed response. A null smsCode, or a failed md5, sends an
                // empty string.
                RetrofitManager.userApi.changeMobile(mobileEnc, smsCodeEnc, step)
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.fromThrowable(e).toResponse()
            }
            // Applies the same code-to-failure mapping as apiCall, inlined here instead of passing
            // through that helper.
            return@withContext when (result.code) {
                110005 -> {
                    // Notify listeners that the web auth is invalid
                    withContext(Dispatchers.Main) {
                        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    cancel()

                    result
                }
                110004 -> {
                    RetrofitManager.ApiException.fromThrowable(
                        IllegalArgumentException("access token illegal")
                    ).toResponse()
                }
                110001 -> {
                    RetrofitManager.ApiException.fromThrowable(
                        IllegalArgumentException("device platform illegal")
                    ).toResponse()
                }
                110006 -> {
                    RetrofitManager.ApiException.fromThrowable(
                        IllegalArgumentException("smslogin illegal")
                    ).toResponse()
                }
                110030 -> {
                    RetrofitManager.ApiException.fromThrowable(
                        IllegalArgumentException("operation in-progress illegal")
                    ).toResponse()
                }
                else -> result
            }
        }

    /**
     * Logout user account
     */
    suspend fun userLogout(uid: String): ResponseResult<LogoutBean> =
        apiCall {
            // Goes through apiCall, so thrown errors and the listed server codes come back as
            // failed responses rather than exceptions; the other single-request methods below work
            // the same way.
            RetrofitManager.userApi.userLogout(uid)
        }

    /**
     * Send verification code
     */
    suspend fun sendCode(
        mobile: String,
        platform: Int,
        version: Int,
        nonce: String?,
        timestamp: String?,
        token: String?,
        signature: String?
    ): ResponseResult<SendCodeData> = withContext(Dispatchers.IO) {
        sendCode(mobile, platform, version, nonce, timestamp, token, signature)
    }

    /**
     * Verify code login
     */
    suspend fun smsLogin(
        mobile: String,
        smsCode: String,
        countryCode: Int,
        type: Int,
        mobileKey: String?,
        platform: String?,
        extra: String,
        protoNew: Boolean
    ): ResponseResult<SMSLoginData> = withContext(Dispatchers.IO) {
        // protoNew (the mobile is encrypted already) is passed first, ahead of mobile.
        smsLoginApiCall(this, protoNew, mobile, smsCode, countryCode, type, mobileKey, platform, extra)
    }

    /**
     * Third-party login
     */
    suspend fun thirdLogin(openId: String, token: String): ResponseResult<SMSLoginData> =
        apiCall {
            RetrofitManager.userApi.thirdLogin(openId, token)
        }

    /**
     * Third-party login with binding mobile
     */
    suspend fun thirdBindMobile(
        type: String,
        code: String,
        mobile: String,
        smsCode: String
    ): ResponseResult<SMSLoginData> = withContext(Dispatchers.IO) {
        // Passes the current scope and reorders the arguments: mobile goes ahead of type and code,
        // and smsCode goes last.
        thirdBindMobileApiCall(this, mobile, type, code, smsCode)
    }

    /**
     * Quick login authorization
     */
    suspend fun oneKey(data: String, cu: String?): ResponseResult<YDQuickLogin> =
        apiCall {
            RetrofitManager.userApi.oneKey(data, cu)
        }

    /**
     * Get user profile
     */
    suspend fun userInfo(): ResponseResult<UserProfileBean> =
        apiCall {
            RetrofitManager.userApi.userInfo()
        }

    /**
     * Fetches the user profile and stores it
     */
    suspend fun refreshUserProfile() {
        // Nothing is saved when the request fails or the response carries no data or no user.
        // Errors arrive from apiCall as responses, so a failed fetch does not throw here.
        userInfo().data?.user?.let { saveUserInfo(it) }
    }

    /**
     * Update user profile
     */
    suspend fun updateProfile(
        nickname: String?,
        desc: String?,
        avatar: String?,
        birthday: String?,
        coverImage: String?,
        coverType: Int?,
        picStick: Int?,
        bg: String?,
        schoolName: String?,
        labels: String?
    ): ResponseResult<Any> = withContext(Dispatchers.IO) {
        // The ten profile fields are forwarded in the same order they are declared here.
        updateProfileApiCall(nickname, desc, avatar, birthday, coverImage, coverType, picStick, bg, schoolName, labels)
    }

    /**
     * Get randomly generated nickname
     */
    suspend fun randomNickName(): ResponseResult<RandomNickNameData> =
        apiCall {
            RetrofitManager.userApi.randomNickName()
        }

    /**
     * Get users info by ids
     */
    suspend fun getUserInfoByIds(uids: String): ResponseResult<ListResult<UserBean>> =
        apiCall {
            RetrofitManager.userApi.getUserInfoByIds(uids)
        }

    /**
     * Report user
     */
    suspend fun reportUser(
        nickName: String,
        reportReason: String,
        imgUrl: List<String>
    ): ResponseResult<Any> = apiCall {
        // The message ids go as one comma-separated string.
        RetrofitManager.userApi.reportUser(nickName, reportReason, imgUrl.joinToString(","))
    }

    /**
     * Delete id from ban list
     */
    suspend fun deleteBan(banUid: String): ResponseResult<OPResultBean> =
        apiCall {
            RetrofitManager.userApi.deleteBan(banUid)
        }

    /**
     * Update user privacy protection status
     */
    suspend fun userPrivacy(uid: String, privacy: Int): ResponseResult<Any> =
        apiCall {
            RetrofitManager.userApi.userPrivacy(uid, privacy)
        }

    /**
     * Destroy user account
     */
    suspend fun userDestroy(
        mobile: String?,
        smsCode: String?,
        destroyReason: Int
    ): ResponseResult<SendCodeData> = withContext(Dispatchers.IO) {
        // mobile and smsCode may be null and are forwarded as they are.
        userDestroyApiCall(mobile, smsCode, destroyReason)
    }

    /**
     * Get invitation list
     */
    suspend fun getInviteList(): ResponseResult<UserInviteData> =
        apiCall {
            RetrofitManager.userApi.getInviteList()
        }

    /**
     * Get ban user list
     */
    suspend fun getBanUserList(nickName: String?): ResponseResult<ServerUserResult> =
        apiCall {
            RetrofitManager.userApi.getBanUserList(nickName)
        }

    /**
     * Ban user
     */
    suspend fun userBan(uid: String): ResponseResult<OPResultBean> =
        apiCall {
            RetrofitManager.userApi.userBan(uid)
        }

    /**
     * Update push setting
     */
    suspend fun pushSetting(pushType: Int): ResponseResult<Any> =
        apiCall {
            RetrofitManager.userApi.pushSetting(pushType)
        }

    /**
     * Get scanned code info
     */
    suspend fun scanCodeInfo(token:String, signToken: String?): ResponseResult<Any> =
        apiCall {
            RetrofitManager.userApi.scanCodeInfo(token, signToken)
        }

    /**
     * Confirm scanned code
     */
    suspend fun scanCodeConfirm(
        signToken: String,
        webToken: String,
        signature: String
    ): ResponseResult<Any> = apiCall {
        RetrofitManager.userApi.scanCodeConfirm(signToken, webToken, signature)
    }

    /**
     * Lower-case hex SHA-256 of [str], or null on failure
     */
    fun sha256(str: String): String? =
        runCatching { toHex(MessageDigest.getInstance("SHA-256").digest(str.toByteArray(Charsets.UTF_8))) }.getOrNull()

    /**
     * Lower-case hex string of [bytes]
     */
    fun toHex(bytes: ByteArray): String {
        var hex = ""
        for (b in bytes) {
            // Masking with 0xff turns the signed byte into 0..255, so byte -1 becomes 255 and
            // gives "ff" rather than a sign-extended negative value.
            val s = Integer.toHexString(b and 0xff)
            // Single-digit values are zero-padded so that each byte always yields two characters.
            // For example, byte 10 gives "a", which becomes "0a", and a 32-byte SHA-256 digest
            // gives 64 characters.
            if (s.length == 1) {
                hex += "0"
            }
            hex += s
        }
        return hex
    }

    /**
     * Middle 16 hex characters of the MD5 of [str], or null on failure
     */
    internal fun md5(str: String): String? =
        runCatching {
            val bytes = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
            // The MD5 digest is 16 bytes, which gives 32 hex characters. substring(8, 24) keeps
            // the characters at indices 8 through 23, which is 16 characters.
            UserRepository.toHex(bytes).substring(8, 24)
        }.onFailure {
            // The failure is printed and then turned into null. In changeMobile, that null becomes
            // an empty code.
            it.printStackTrace()
        }.getOrNull()

}
