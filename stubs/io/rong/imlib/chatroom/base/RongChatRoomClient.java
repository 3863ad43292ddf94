// Stands in for the RongCloud IM SDK (io.rong.*, not served): chat rooms (the voice rooms' text chat) and their
// key-value entries. Joining delivers the room's last messages and its entries; only members receive the room's
// messages and entry changes. Entries set with autoDelete go when their setter quits. Kept by the IM service.
package io.rong.imlib.chatroom.base;

import com.google.gson.JsonObject;

import java.util.Map;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.ImLink;

public class RongChatRoomClient {
    private static final RongChatRoomClient instance = new RongChatRoomClient();
    private static volatile ChatRoomAdvancedActionListener actionListener;

    public static RongChatRoomClient getInstance() {
        return instance;
    }

    public interface KVStatusListener {
        void onChatRoomKVSync(String roomId);

        void onChatRoomKVUpdate(String roomId, Map<String, String> entries);

        void onChatRoomKVRemove(String roomId, Map<String, String> entries);
    }

    public interface ChatRoomAdvancedActionListener {
        void onJoining(String roomId);

        void onJoined(String roomId);

        void onReset(String roomId);

        void onQuited(String roomId);

        void onDestroyed(String roomId, IRongCoreEnum.ChatRoomDestroyType type);

        void onError(String roomId, IRongCoreEnum.CoreErrorCode code);
    }

    public static void setChatRoomAdvancedActionListener(ChatRoomAdvancedActionListener listener) {
        actionListener = listener;
    }

    private static void done(IRongCoreCallback.OperationCallback callback, int code) {
        if (callback == null) return;
        if (code == 0) callback.onSuccess();
        else callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(code));
    }

    private static JsonObject room(String roomId) {
        JsonObject body = new JsonObject();
        body.addProperty("roomId", roomId);
        return body;
    }

    public void setKVStatusListener(KVStatusListener listener) {
        ImLink.kvListener = listener;
    }

    /** defMessageCount: how many of the room's last messages are delivered on joining. */
    public void joinChatRoom(String roomId, int defMessageCount, IRongCoreCallback.OperationCallback callback) {
        ChatRoomAdvancedActionListener l = actionListener;
        if (l != null) l.onJoining(roomId);
        JsonObject body = room(roomId);
        body.addProperty("count", defMessageCount);
        ImLink.call("join", body, (code, answer) -> {
            ChatRoomAdvancedActionListener after = actionListener;
            if (after != null) {
                if (code == 0) after.onJoined(roomId);
                else after.onError(roomId, IRongCoreEnum.CoreErrorCode.valueOf(code));
            }
            done(callback, code);
        });
    }

    public void quitChatRoom(String roomId, IRongCoreCallback.OperationCallback callback) {
        ImLink.call("quit", room(roomId), (code, answer) -> {
            ChatRoomAdvancedActionListener l = actionListener;
            if (l != null && code == 0) l.onQuited(roomId);
            done(callback, code);
        });
    }

    public void setChatRoomEntry(String roomId, String key, String value, boolean sendNotification, boolean autoDelete,
                                 String notificationExtra, IRongCoreCallback.OperationCallback callback) {
        // sendNotification and notificationExtra are ignored in this stub; in the SDK,
        // sendNotification makes the change also send a notification message to the room that
        // carries notificationExtra.
        JsonObject body = room(roomId);
        body.addProperty("key", key);
        body.addProperty("value", value);
        body.addProperty("autoDelete", autoDelete);
        ImLink.call("kvset", body, (code, answer) -> done(callback, code));
    }

    public void removeChatRoomEntry(String roomId, String key, boolean sendNotification, String notificationExtra,
                                    IRongCoreCallback.OperationCallback callback) {
        // As in setChatRoomEntry, sendNotification and notificationExtra are not sent in this
        // stub, unlike the SDK.
        JsonObject body = room(roomId);
        body.addProperty("key", key);
        ImLink.call("kvremove", body, (code, answer) -> done(callback, code));
    }

    public void getAllChatRoomEntries(String roomId, IRongCoreCallback.ResultCallback<Map<String, String>> callback) {
        ImLink.call("kvget", room(roomId), (code, answer) -> {
            if (code == 0) callback.onSuccess(ImLink.stringMap(answer.getAsJsonObject("entries")));
            else callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(code));
        });
    }
}
