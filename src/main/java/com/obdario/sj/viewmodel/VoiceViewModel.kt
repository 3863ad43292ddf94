/*
 * Wraps each voice-room request of VoiceRepository in one repeated pattern: a fresh
 * success/failure MutableLiveData pair from createObservable is stored in the shared observables
 * map under the success observer's hashCode, both caller observers are attached with
 * observeForever, and the repository call runs in viewModelScope before its result goes to
 * deliverOnce. Callers get results only through their Observer callbacks, never as a return value.
 * userSign, joinRoom and leaveRoom adapt nullable-typed observers onto usign, join and left.
 * Requests still pending when the ViewModel is cleared are cancelled with viewModelScope.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.bean.voice.VoiceAudiencesData
import com.obdario.sj.repository.VoiceRepository
import kotlinx.coroutines.launch
import org.json.JSONObject

class VoiceViewModel(application: Application) : ZMAndroidViewModel(application) {

    /** usign, joinRoom and leaveRoom: the room screen's names for usign, join and left. */
    fun userSign(channelId: String, serverId: String, ok: Observer<RoomInfoBean?>, fail: Observer<ResponseResult<RoomInfoBean>?>) =
        usign(channelId, serverId, { ok.onChanged(it) }, { fail.onChanged(it) })

    /**
     * Each lambda in userSign, joinRoom and leaveRoom becomes a new Observer object per call, so
     * the key stored in observables is that wrapper's hashCode, not ok's; repeated calls with the
     * same ok therefore add entries instead of replacing one.
     */
    fun joinRoom(
        channelId: String, roomId: String, serverId: String,
        ok: Observer<List<RoomInfoBean>?>, fail: Observer<ResponseResult<List<RoomInfoBean>>?>
    ) = join(channelId, roomId, serverId, { ok.onChanged(it) }, { fail.onChanged(it) })

    fun leaveRoom(channelId: String, roomId: String, serverId: String, ok: Observer<Any?>, fail: Observer<ResponseResult<Any>?>) =
        left(channelId, roomId, serverId, { ok.onChanged(it) }, { fail.onChanged(it) })

    // 上报麦克风与声音状态
    fun deviceStat(
        channelId: String,
        server_id: String,
        mike: Boolean,
        sound: Boolean,
        successObserver: Observer<Any>,
        failureObserver: Observer<ResponseResult<Any>>
    ) {
        // The JSON body is sent to VoiceRepository.deviceStat as a single string through toString,
        // not as separate parameters.
        val updata = JSONObject().apply {
            // Both flags map true to "off" and false to "on": mike=true, sound=false gives
            // {"mike":"off","sound":"on"}.
            put("mike", if (mike) "off" else "on")
            put("sound", if (!sound) "on" else "off")
        }

        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Any> }
        // The cast on the line above keeps no result; it only throws ClassCastException when an
        // earlier entry under this key is not a SimpleObservable, and because the type argument is
        // erased it never checks that entry's element type.
        val yd = createObservable<Any>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        // If yd is null, no observer is attached, no request is sent and neither callback is ever
        // called.
        yd?.let {
            // observeForever takes no LifecycleOwner, so these observers stay registered,
            // independent of any screen's lifecycle, until removeObserver is called on these
            // LiveData; they are attached before the request is launched.
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            // viewModelScope is cancelled when the ViewModel is cleared, so a request still in
            // flight then never reaches deliverOnce.
            viewModelScope.launch {
                val result = VoiceRepository.deviceStat(channelId, server_id, updata.toString())
                // The result goes to deliverOnce with this call's own captured pair and observers
                // rather than a fresh lookup in observables, so a later call that replaces the map
                // entry does not redirect this result.
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }


    // 踢人接口
    fun kick(
        uid: String,
        channelId: String,
        server_id: String,
        successObserver: Observer<Any>,
        failureObserver: Observer<ResponseResult<Any>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Any> }
        // The put below replaces any pair stored under the same successObserver hashCode; this
        // method does not remove the observers attached to the replaced pair.
        val yd = createObservable<Any>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                // This method takes uid first, but the repository receives channelId, server_id,
                // then uid.
                val result = VoiceRepository.kick(channelId, server_id, uid)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }


    fun usign(
        channel_id: String,
        server_id: String,
        successObserver: Observer<RoomInfoBean>,
        failureObserver: Observer<ResponseResult<RoomInfoBean>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<RoomInfoBean> }
        val yd = createObservable<RoomInfoBean>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                // VoiceRepository.usign is called with channel_id and server_id in the same order
                // this method takes them.
                val result = VoiceRepository.usign(channel_id, server_id)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }


    // 用户列表
    fun userList(
        channelId: String,
        server_id: String,
        successObserver: Observer<Map<String, List<RoomInfoBean>>>,
        failureObserver: Observer<ResponseResult<Map<String, List<RoomInfoBean>>>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Map<String, List<RoomInfoBean>>> }
        val yd = createObservable<Map<String, List<RoomInfoBean>>>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                // The success value is a map of string keys to lists of RoomInfoBean; the cast
                // check above covers only the SimpleObservable class, not this map type.
                val result = VoiceRepository.userList(channelId, server_id)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }

    //离开房间
    fun left(
        channel_id: String,
        audio_room_id: String,
        server_id: String,
        successObserver: Observer<Any>,
        failureObserver: Observer<ResponseResult<Any>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Any> }
        val yd = createObservable<Any>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                // Channel, room and server ids reach the repository in the same order as this
                // method's parameters, matching leaveRoom's order too.
                val result = VoiceRepository.left(channel_id, audio_room_id, server_id)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }


    /**
     * Unlike every other request here it takes no channel or server id; count, order and npt go to
     * the repository unchanged.
     */
    fun getVoiceHostAudiences(
        count: Int,
        order: Int,
        npt: String,
        successObserver: Observer<VoiceAudiencesData>,
        failureObserver: Observer<ResponseResult<VoiceAudiencesData>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<VoiceAudiencesData> }
        val yd = createObservable<VoiceAudiencesData>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                val result = VoiceRepository.getVoiceHostAudiences(count, order, npt)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }

    // 获取主播授权
    fun getVoiceHostAuth(
        server_id: String,
        channel_id: String,
        successObserver: Observer<RoomInfoBean>,
        failureObserver: Observer<ResponseResult<RoomInfoBean>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<RoomInfoBean> }
        // Callers pass server_id first, yet the repository call below receives channel_id first;
        // callers must follow this method's order, not the repository's.
        val yd = createObservable<RoomInfoBean>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                val result = VoiceRepository.getVoiceHostAuth(channel_id, server_id)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }

    // 加入房间
    fun join(
        channel_id: String,
        audio_room_id: String,
        server_id: String,
        successObserver: Observer<List<RoomInfoBean>>,
        failureObserver: Observer<ResponseResult<List<RoomInfoBean>>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<List<RoomInfoBean>> }
        // joinRoom delegates here; success carries a List of RoomInfoBean, so a caller expecting
        // one room must pick from that list.
        val yd = createObservable<List<RoomInfoBean>>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                val result = VoiceRepository.join(channel_id, audio_room_id, server_id)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }


    /**
     * Only channelId is sent; success is typed Any, so an observer must cast whatever value it
     * receives.
     */
    fun getRoomId(
        channelId: String,
        successObserver: Observer<Any>,
        failureObserver: Observer<ResponseResult<Any>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Any> }
        val yd = createObservable<Any>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                val result = VoiceRepository.getRoomId(channelId)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }

    // 踢人接口
    fun kick2(
        server_id: String,
        channel_id: String,
        user_ids: List<String>,
        successObserver: Observer<Any>,
        failureObserver: Observer<ResponseResult<Any>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Any> }
        // Same pattern as kick, but for a list of users; the whole list is sent in one repository
        // call rather than one call per user.
        val yd = createObservable<Any>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                // As in getVoiceHostAuth, this method takes server_id first while the repository
                // receives channel_id first, followed by user_ids as given.
                val result = VoiceRepository.kick2(channel_id, server_id, user_ids)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }


    fun state(
        channelId: String,
        server_id: String,
        action: String,
        RoomId: String,
        successObserver: Observer<Any>,
        failureObserver: Observer<ResponseResult<Any>>
    ) {
        // 已注册的 observable 须为 SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Any> }
        // Keyed like every other method, so using one successObserver for both state and another
        // request would make the later call replace the earlier map entry.
        val yd = createObservable<Any>(MutableLiveData(), MutableLiveData())
            .apply { observables[successObserver.hashCode()] = this }
        yd?.let {
            it.success.observeForever(successObserver)
            it.failure.observeForever(failureObserver)
            viewModelScope.launch {
                // action and RoomId pass unchanged to VoiceRepository.state after channelId and
                // server_id; nothing here checks their values.
                val result = VoiceRepository.state(channelId, server_id, action, RoomId)
                deliverOnce(result, it, successObserver, failureObserver)
            }
        }
    }
}
