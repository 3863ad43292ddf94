/*
 * Wraps each voice-room call of the voice API in a suspend function that switches to
 * Dispatchers.IO and returns a ResponseResult. Each method that calls the API takes the same path:
 * a throwable from the call is logged and turned into a response by ApiException. Code 110005
 * posts "zm_web_auth_invalid" on the "zm_web_auth" bus from the main thread and then cancels the
 * call. Codes 110004, 110001, 110006 and 110030 are replaced by ApiException responses built from
 * an IllegalArgumentException with a fixed message, and any other code returns the API result
 * unchanged. leaveRoom and getUserList only forward to left and userList, and apart from instance
 * the object declares no fields, so its methods can be called in any order.
 */
package com.obdario.sj.repository

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.bean.voice.VoiceAudiencesData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import unnamed.BaseRepository

/**
 * A Kotlin object, so every caller shares one instance; it uses BaseRepository's no-argument
 * constructor, whereas MemberOnlineRepository passes a server id.
 */
object VoiceRepository : BaseRepository() {
    /**
     * The getter returns the object itself, so VoiceRepository.instance and VoiceRepository are
     * the same singleton.
     */
    val instance get() = this

    /**
     * Forwards to left with the same argument order, so leaving a room goes through the same error
     * handling as left.
     */
    suspend fun leaveRoom(channelId: String, audioRoomId: String, serverId: String) = left(channelId, audioRoomId, serverId)

    /**
     * Forwards to userList; the result type is inferred from it, a map from String keys to lists
     * of RoomInfoBean.
     */
    suspend fun getUserList(channelId: String, serverId: String) = userList(channelId, serverId)


    /**
     * Removes several users in one request, and the server id and channel id are swapped relative
     * to this method's parameters when the API is called; for example userIds u1, u2 and u3 are
     * sent as the single string "u1,u2,u3".
     */
    suspend fun kick2(channelId: String, serverId: String, userIds: List<String>): ResponseResult<Any> = withContext(Dispatchers.IO) {
        // Assigned only inside try; the catch returns early, so the code checks below always see a
        // reply from the API.
        var result: ResponseResult<Any>
        try {
            // The API method takes the server first, and the user ids as one comma-separated string.
            result = RetrofitManager.getVoiceApi().kick2(serverId, channelId, userIds.joinToString(","))
        } catch (e: Throwable) {
            // Any throwable from the call is logged here and returned as a response built by
            // ApiException.from instead of being rethrown, so callers read failures from the
            // result.
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        // The codes are compared in this order and only the first match acts; a code outside these
        // five, including a successful one, reaches the final return untouched.
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                // The post must come before cancel(): once this scope is cancelled, entering
                // withContext(Dispatchers.Main) throws at once and the event would never be
                // posted.
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            // cancel() cancels the scope of the enclosing withContext, so although execution falls
            // through to the final return, withContext throws CancellationException to the caller
            // and result is not delivered.
            cancel()
        } else if (result.code == 110004) {
            // Each of these four branches discards the server's reply and returns a new response
            // whose exception carries a fixed IllegalArgumentException message, so the caller sees
            // the message chosen for the matched code, not anything from the server.
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * Sends channelId, serverId and userId to the API in the declared order and returns the list
     * of RoomInfoBean from the reply; a caught throwable or one of the four mapped codes yields an
     * ApiException response of the same type instead.
     */
    suspend fun join(channelId: String, serverId: String, userId: String): ResponseResult<List<RoomInfoBean>> = withContext(Dispatchers.IO) {
        var result: ResponseResult<List<RoomInfoBean>>
        try {
            result = RetrofitManager.getVoiceApi().join(channelId, serverId, userId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            // A throwable returns here before any code check, so the auth event fires only for a
            // reply carrying 110005, never for a failed request.
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * Requests a single RoomInfoBean for the channel and server, passing channelId before serverId
     * as declared.
     */
    suspend fun usign(channelId: String, serverId: String): ResponseResult<RoomInfoBean> = withContext(Dispatchers.IO) {
        var result: ResponseResult<RoomInfoBean>
        try {
            result = RetrofitManager.getVoiceApi().usign(channelId, serverId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * The request behind leaveRoom; audioRoomId sits between the channel and server ids both in
     * this signature and in the API call, so swapping two String arguments would still compile.
     */
    suspend fun left(channelId: String, audioRoomId: String, serverId: String): ResponseResult<Any> = withContext(Dispatchers.IO) {
        var result: ResponseResult<Any>
        try {
            result = RetrofitManager.getVoiceApi().left(channelId, audioRoomId, serverId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * Fetches one page of audiences only: count, order and the npt token go to the API unchanged,
     * and no channel or server id is sent. Unlike getOnlineUsers in MemberOnlineRepository it does
     * not loop over pages, so any further page needs another call with a new npt.
     */
    suspend fun getVoiceHostAudiences(count: Int, order: Int, npt: String): ResponseResult<VoiceAudiencesData> = withContext(Dispatchers.IO) {
        var result: ResponseResult<VoiceAudiencesData>
        try {
            result = RetrofitManager.getVoiceApi().getVoiceHostAudiences(count, order, npt)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * Requests the user list for a channel on a server; the reply data is a map from String keys
     * to lists of RoomInfoBean, returned unchanged when the code is not one of the five handled.
     */
    suspend fun userList(channelId: String, serverId: String): ResponseResult<Map<String, List<RoomInfoBean>>> = withContext(Dispatchers.IO) {
        var result: ResponseResult<Map<String, List<RoomInfoBean>>>
        try {
            result = RetrofitManager.getVoiceApi().userList(channelId, serverId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            // A 110005 here posts the event and cancels, so callers of getUserList also get
            // CancellationException rather than a map.
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * Removes one user; userId is passed to the API first, before channelId and serverId, unlike
     * this method's parameter order and unlike join, which passes it last.
     */
    suspend fun kick(channelId: String, serverId: String, userId: String): ResponseResult<Any> = withContext(Dispatchers.IO) {
        var result: ResponseResult<Any>
        try {
            result = RetrofitManager.getVoiceApi().kick(userId, channelId, serverId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * The API takes serverId before channelId, the reverse of this method's parameters, so callers
     * use the method's order and the swap happens only here.
     */
    suspend fun getVoiceHostAuth(channelId: String, serverId: String): ResponseResult<RoomInfoBean> = withContext(Dispatchers.IO) {
        var result: ResponseResult<RoomInfoBean>
        try {
            result = RetrofitManager.getVoiceApi().getVoiceHostAuth(serverId, channelId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * Sends updata and state to the API as given, with no check of their content; only the reply
     * code decides whether the result or an ApiException response comes back.
     */
    suspend fun state(
        channelId: String,
        serverId: String,
        updata: String,
        state: String
    ): ResponseResult<Any> = withContext(Dispatchers.IO) {
        var result: ResponseResult<Any>
        try {
            result = RetrofitManager.getVoiceApi().state(
                channelId,
                serverId,
                updata,
                state
            )
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            // Because errors are returned rather than thrown, a failed state update is visible
            // only through the returned result.
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * Looks up the room info by channel id alone; no server id is sent.
     */
    suspend fun getRoomId(channelId: String): ResponseResult<RoomInfoBean> = withContext(Dispatchers.IO) {
        var result: ResponseResult<RoomInfoBean>
        try {
            result = RetrofitManager.getVoiceApi().getRoomId(channelId)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        return@withContext result
    }

    /**
     * Takes the same first three arguments as state, without the state value, and forwards them in
     * the same order.
     */
    suspend fun deviceStat(
        channelId: String,
        serverId: String,
        updata: String
    ): ResponseResult<Any> = withContext(Dispatchers.IO) {
        var result: ResponseResult<Any>
        try {
            result = RetrofitManager.getVoiceApi().deviceStat(channelId, serverId, updata)
        } catch (e: Throwable) {
            RetrofitManager.getLogger().error("Request Error: ", e)
            return@withContext RetrofitManager.ApiException.from(e).toResponse()
        }
        if (result.code == 110005) {
            // Auth no longer valid: notify on the main thread, then cancel this request's scope
            withContext(Dispatchers.Main) {
                LiveDataBus.with("zm_web_auth")
                    .postValue("zm_web_auth_invalid")
            }
            cancel()
        } else if (result.code == 110004) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                .toResponse()
        } else if (result.code == 110001) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                .toResponse()
        } else if (result.code == 110006) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                .toResponse()
        } else if (result.code == 110030) {
            return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                .toResponse()
        }
        // Reached for any code outside the five checked, and also after the 110005 branch, whose
        // cancellation still makes the call throw.
        return@withContext result
    }
}
