package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.RetrofitManager.ApiException
import com.obdario.sj.bean.ResponseResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Each method is an extension on the caller's CoroutineScope so that a 110005 reply can cancel
 * that scope. All four methods share the same code handling.
 */
class FriendsRepository {
  suspend fun CoroutineScope.getApplyList(): ResponseResult {
    // Any failure of the request is logged and turned into an error response, so these methods
    // return rather than throw.
    val result = try {
      RetrofitManager.mFriendApi.getApplyList()
    } catch (t: Throwable) {
      RetrofitManager.getLogger().error("Request Error: ", t)
      return ApiException.fromThrowable(t).toResponse()
    }

    when (result.code) {
      // Web auth no longer valid: notify on the main thread, then cancel this scope
      110005 -> {
        // withContext suspends until the Main-thread post has run, so the event is sent before the
        // scope is cancelled.
        withContext(Dispatchers.Main) {
          LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
        }
        // cancel() only marks the receiver scope's Job as cancelled and does not throw, so
        // execution falls through and the 110005 result is still returned to the caller.
        cancel()
      }
      // These four codes replace the server reply with a locally built error response. Any other
      // code, including success, passes through unchanged.
      110004 -> {
        return ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
          .toResponse()
      }
      110001 -> {
        return ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
          .toResponse()
      }
      110006 -> {
        return ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
          .toResponse()
      }
      110030 -> {
        return ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
          .toResponse()
      }
    }

    return result
  }

  suspend fun CoroutineScope.getCommonUserList(uid: String): ResponseResult {
    val result = try {
      RetrofitManager.mFriendApi.getCommonUserList(uid)
    } catch (t: Throwable) {
      RetrofitManager.getLogger().error("Request Error: ", t)
      return ApiException.fromThrowable(t).toResponse()
    }

    when (result.code) {
      // Web auth no longer valid: notify on the main thread, then cancel this scope
      110005 -> {
        withContext(Dispatchers.Main) {
          LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
        }
        cancel()
      }
      110004 -> {
        return ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
          .toResponse()
      }
      110001 -> {
        return ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
          .toResponse()
      }
      110006 -> {
        return ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
          .toResponse()
      }
      110030 -> {
        return ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
          .toResponse()
      }
    }

    return result
  }

  suspend fun CoroutineScope.getFriendInfo(uid: String): ResponseResult {
    val result = try {
      RetrofitManager.mFriendApi.getFriendInfo(uid)
    } catch (t: Throwable) {
      RetrofitManager.getLogger().error("Request Error: ", t)
      return ApiException.fromThrowable(t).toResponse()
    }

    when (result.code) {
      // Web auth no longer valid: notify on the main thread, then cancel this scope
      110005 -> {
        withContext(Dispatchers.Main) {
          LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
        }
        cancel()
      }
      110004 -> {
        return ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
          .toResponse()
      }
      110001 -> {
        return ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
          .toResponse()
      }
      110006 -> {
        return ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
          .toResponse()
      }
      110030 -> {
        return ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
          .toResponse()
      }
    }

    return result
  }

  suspend fun CoroutineScope.getOnlineIdListWeb(npt: Ref.ObjectRef<String>): ResponseResult {
    val result = try {
      // Only the current element is read. This method never writes back to npt.
      RetrofitManager.mFriendApi.getOnlineFriendIdList(npt.element)
    } catch (t: Throwable) {
      RetrofitManager.getLogger().error("Request Error: ", t)
      return ApiException.fromThrowable(t).toResponse()
    }

    when (result.code) {
      // Web auth no longer valid: notify on the main thread, then cancel this scope
      110005 -> {
        withContext(Dispatchers.Main) {
          LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
        }
        cancel()
      }
      110004 -> {
        return ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
          .toResponse()
      }
      110001 -> {
        return ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
          .toResponse()
      }
      110006 -> {
        return ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
          .toResponse()
      }
      110030 -> {
        return ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
          .toResponse()
      }
    }

    return result
  }

}
