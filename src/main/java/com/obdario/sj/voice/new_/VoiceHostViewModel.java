/*
 * Keeps a live list of voice-room seats that mirrors the key/value entries of a Rong chat room.
 * Each seat is one entry keyed "seat_<index>" whose value is a RoomInfoBean as JSON. setSeat and
 * removeSeat write or delete one entry and report a result code to a callback. loadSeats fetches
 * every entry once, and the KV listener callbacks push later changes. Both paths end in
 * processSeats, which parses the entries and posts the list to the seats LiveData. Pushed updates
 * arrive only after registerListener; onCleared detaches the listener.
 */
package com.obdario.sj.voice.new_;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obdario.sj.bean.voice.RoomInfoBean;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.chatroom.base.RongChatRoomClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.JsonUtils;

public final class VoiceHostViewModel extends ViewModel implements RongChatRoomClient.KVStatusListener {
    private final String tag = "VoiceHostViewModel";

    /**
     * Holds the last full parsed list; it is only written with postValue from processSeats.
     */
    private final MutableLiveData<List<RoomInfoBean>> seats = new MutableLiveData<>();

    public VoiceHostViewModel() {
    }

    /**
     * Registers this model as the KV status listener on the shared chat-room client, so update and
     * remove pushes reach processSeats.
     */
    public final void registerListener() {
        RongChatRoomClient.getInstance().setKVStatusListener(this);
    }

    @Override
    public void onChatRoomKVRemove(String chatRoomId, Map<String, String> map) {
        Log.d(tag, "onChatRoomKVRemove: " + chatRoomId + " " + map);
        if (map != null) {
            processSeats(map);
        }
    }

    @Override
    public void onChatRoomKVSync(String chatRoomId) {
        Log.d(tag, "onChatRoomKVSync: " + chatRoomId);
    }

    @Override
    public void onChatRoomKVUpdate(String chatRoomId, Map<String, String> map) {
        Log.d(tag, "onChatRoomKVUpdate: " + chatRoomId + " " + map);
        if (map != null) {
            processSeats(map);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        RongChatRoomClient.getInstance().setKVStatusListener(null);
    }

    public final MutableLiveData<List<RoomInfoBean>> getSeats() {
        return seats;
    }

    /**
     * Deletes entry "seat_<seatIndex>" from the bean's audio room. The listener gets 0 on success,
     * otherwise the SDK error code, or -1 when no code is given. Unlike setSeat, no index check is
     * made.
     */
    public final void removeSeat(final RoomInfoBean roomInfoBean, final int seatIndex, final Function1<? super Integer, Unit> listener) {
        RongChatRoomClient.getInstance().removeChatRoomEntry(
                roomInfoBean.getAudio_room_id(),
                "seat_" + seatIndex, true, null, new IRongCoreCallback.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.d(tag, "unSeat onSuccess: " + seatIndex);
                listener.invoke(0);
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                Log.d(tag, "unSeat onError: " + (coreErrorCode != null ? coreErrorCode.getMessage() : null));
                listener.invoke(coreErrorCode != null ? coreErrorCode.code : -1);
            }
        });
    }

    /**
     * Reads every entry of the room in one call. A null map or an error posts nothing, so
     * observers keep their current list.
     */
    public final void loadSeats(String chatRoomId) {
        RongChatRoomClient.getInstance().getAllChatRoomEntries(chatRoomId, new IRongCoreCallback.ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    processSeats(map);
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {

            }
        });
    }

    /**
     * Writes the bean as JSON under "seat_<seatIndex>" in its audio room; for example, index 2
     * gives key "seat_2". The listener gets 0 on success, otherwise the error code or -1.
     */
    public final void setSeat(final RoomInfoBean roomInfoBean, final int seatIndex, final Function1<? super Integer, Unit> listener) {
        // A negative index only logs and returns, so the listener is never invoked.
        if (seatIndex < 0) {
            Log.e(tag, "seat: invalid index " + seatIndex);
            return;
        }
        RongChatRoomClient.getInstance().setChatRoomEntry(roomInfoBean.getAudio_room_id(), "seat_" + seatIndex,
                JsonUtils.toJson(roomInfoBean),
                true, true, null, new IRongCoreCallback.OperationCallback() {
                    @Override
                    public void onError(IRongCoreEnum.CoreErrorCode coreErrorCode) {
                        Log.e(tag, "seat onError: " + (coreErrorCode != null ? coreErrorCode.code : null) + " " + (coreErrorCode != null ? coreErrorCode.getMessage() : null) + " " + seatIndex + " " + roomInfoBean.getShow_name());
                        listener.invoke(coreErrorCode != null ? coreErrorCode.code : -1);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(tag, "seat onSuccess: " + seatIndex + " " + roomInfoBean.getSw_id());
                        listener.invoke(0);
                    }
                });
    }

    /**
     * Turns entry key/value pairs into RoomInfoBeans, one for each entry, in the map's iteration
     * order.
     */
    public final void processSeats(@NonNull Map<String, String> map) {
        try {
            JsonElement tree = new Gson().toJsonTree(map);
            JsonObject seatsList = tree != null ? tree.getAsJsonObject() : null;
            // An empty map returns before posting, so the previous list stays in place.
            if (seatsList != null && seatsList.size() == 0) return;
            Log.d(tag, "processChatRoomSeats seatsList: " + seatsList);
            List<RoomInfoBean> list = new ArrayList<>();
            if (seatsList != null) {
                Iterable<String> keys = seatsList.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        // Each entry value is itself a JSON string and is parsed a second time
                        // into a bean.
                        RoomInfoBean roomInfoBean =
                                JsonUtils.fromJson(seatsList.getAsJsonPrimitive(key).getAsString(), RoomInfoBean.class);
                        // Stores the entry key, such as "seat_2", so each bean knows which slot it
                        // came from.
                        roomInfoBean.setSeat_key(key);
                        Log.d(tag, "seat_key: " + roomInfoBean.getSeat_key());
                        list.add(roomInfoBean);
                    }
                }
            }
            // postValue can be called from any thread, which lets SDK callbacks feed the LiveData
            // directly.
            seats.postValue(list);
        } catch (Throwable throwable) {
            // Any failure, such as one value that is not valid JSON, drops the whole batch, and
            // nothing is posted.
            throwable.printStackTrace();
        }
    }
}
