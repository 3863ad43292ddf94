package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Wraps the friend API calls. Each method returns a ResponseResult instead of throwing for request
 * failures and a fixed set of server codes.
 */
class FriendsRepository {
    suspend fun discover(encryptedString:String): ResponseResult = coroutineScope {
        var response = try {
            // Any Throwable from the call, whether network, HTTP or parsing, is logged and turned
            // into a ResponseResult through ApiException, so it never reaches the caller as an
            // exception.
            RetrofitManager.getFriendApi().discover(encryptedString = encryptedString)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@coroutineScope RetrofitManager.ApiException.fromThrowable(e).toResponse()
        }
        // 110005: tell listeners the web auth is invalid, then cancel this scope.
        if (110005 == response.code) {
            withContext(Dispatchers.Main) { LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid") }
            // The notice is posted before cancelling because withContext would throw at once on a
            // cancelled scope. After cancel(), coroutineScope ends with CancellationException, so
            // the caller gets that rather than this response.
            this@coroutineScope.cancel()
            response
        } else if (110004 == response.code) { //wrong access token
            // For 110004, 110001, 110006 and 110030 the server's body is dropped and replaced by
            // an ApiException response built from an IllegalArgumentException with a fixed
            // message.
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
        } else if (110001 == response.code) { //wrong device_platform
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
        } else if (110006 == response.code) { //wrong smslogin
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
        } else if (110030 == response.code) {
            response = RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
            response
        } else {
            // Every other code, success included, passes through unchanged.
            response
        }
    }

    /**
     * Same error handling and code mapping as discover, with no request arguments.
     */
    suspend fun getApplyList(): ResponseResult = coroutineScope {
        var response = try {
            RetrofitManager.getFriendApi().getApplyList()
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@coroutineScope RetrofitManager.ApiException.fromThrowable(e).toResponse()
        }
        // 110005: tell listeners the web auth is invalid, then cancel this scope.
        if (110005 == response.code) {
            withContext(Dispatchers.Main) { LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid") }
            this@coroutineScope.cancel()
            response
        } else if (110004 == response.code) { //wrong access token
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
        } else if (110001 == response.code) { //wrong device_platform
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
        } else if (110006 == response.code) { //wrong smslogin
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
        } else if (110030 == response.code) {
            response = RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
            response
        } else {
            response
        }
    }

    /**
     * Same handling as discover. uid and content are passed on as given, null included.
     */
    suspend fun addFriendRemark(uid:String?,content:String?): ResponseResult = coroutineScope {
        var response = try {
            RetrofitManager.getFriendApi().addFriendRemark(uid = uid,content = content)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@coroutineScope RetrofitManager.ApiException.fromThrowable(e).toResponse()
        }
        // 110005: tell listeners the web auth is invalid, then cancel this scope.
        if (110005 == response.code) {
            withContext(Dispatchers.Main) { LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid") }
            this@coroutineScope.cancel()
            response
        } else if (110004 == response.code) { //wrong access token
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
        } else if (110001 == response.code) { //wrong device_platform
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
        } else if (110006 == response.code) { //wrong smslogin
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
        } else if (110030 == response.code) {
            response = RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
            response
        } else {
            response
        }
    }

    /**
     * Same handling as discover. friend_uid is sent as friendUid and may be null.
     */
    suspend fun delFriend(friend_uid:String?): ResponseResult = coroutineScope {
        var response = try {
            RetrofitManager.getFriendApi().delFriend(friendUid = friend_uid)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@coroutineScope RetrofitManager.ApiException.fromThrowable(e).toResponse()
        }
        // 110005: tell listeners the web auth is invalid, then cancel this scope.
        if (110005 == response.code) {
            withContext(Dispatchers.Main) { LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid") }
            this@coroutineScope.cancel()
            response
        } else if (110004 == response.code) { //wrong access token
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal")).toResponse()
        } else if (110001 == response.code) { //wrong device_platform
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal")).toResponse()
        } else if (110006 == response.code) { //wrong smslogin
            RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal")).toResponse()
        } else if (110030 == response.code) {
            response = RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal")).toResponse()
            response
        } else {
            response
        }
    }
}
