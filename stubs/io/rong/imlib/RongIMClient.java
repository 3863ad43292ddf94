// Stands in for the RongCloud IM SDK (io.rong.*, not served): connection, single messages (get, delete, recall,
// local insert), the recall / expansion / connection listeners, the blacklist and media sending with the
// caller's own uploader. Talks to the IM service through ImLink.
package io.rong.imlib;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();

    public static RongIMClient getInstance() {
        return instance;
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_IN_CHATROOM(23406, "not in the chat room"),
        RC_NET_UNAVAILABLE(30002, "IM service unreachable"),
        RC_CONN_TOKEN_INCORRECT(31004, "token incorrect"),
        RC_MESSAGE_NOT_FOUND(33001, "message not found"),
        RC_OPERATION_NOT_ALLOWED(33002, "operation not allowed"),
        PARAMETER_ERROR(33003, "parameter error");

        public final int code;
        public final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        /**
         * Only these codes exist in this stub, and valueOf turns any code not listed into UNKNOWN;
         * the SDK's ErrorCode has many more codes.
         */
        public static ErrorCode valueOf(int code) {
            for (ErrorCode c : values()) {
                if (c.code == code) return c;
            }
            return UNKNOWN;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, UNCONNECTED, TOKEN_INCORRECT, SIGN_OUT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    public interface MessageExpansionListener {
        void onMessageExpansionUpdate(Map<String, String> expansion, Message message);

        void onMessageExpansionRemove(List<String> keys, Message message);
    }

    private static <T> void done(ResultCallback<T> callback, int code, T result) {
        if (callback == null) return;
        if (code == 0) callback.onSuccess(result);
        else callback.onError(ErrorCode.valueOf(code));
    }

    public static void init(Context context, String appKey) {
        // The appKey is ignored in this stub and only the application context is kept for ImLink,
        // unlike the SDK, where the key selects the application the client connects to.
        ImLink.context = context.getApplicationContext();
    }

    /** Connects with the IM token the backend gave at login; the user id comes back in onSuccess. */
    public static void connect(String token, ConnectCallback callback) {
        ImLink.connect(token, (code, answer) -> {
            if (callback == null) return;
            if (code == 0) callback.onSuccess(answer.get("userId").getAsString());
            else callback.onError(ErrorCode.valueOf(code));
        });
    }

    public void disconnect() {
        ImLink.disconnect(false);
    }

    public void logout() {
        ImLink.disconnect(true);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        ImLink.connectionListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        ImLink.recallListener = listener;
    }

    public void setMessageExpansionListener(MessageExpansionListener listener) {
        ImLink.expansionListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return ImLink.status;
    }

    private void getOne(JsonObject body, ResultCallback<Message> callback) {
        ImLink.call("get", body, (code, answer) -> done(callback, code, code == 0 ? ImLink.toMessage(answer.getAsJsonObject("message")) : null));
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("messageId", messageId);
        getOne(body, callback);
    }

    public void getMessageByUid(String uid, ResultCallback<Message> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        getOne(body, callback);
    }

    /** Deletes the messages for this user only. */
    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        for (int id : messageIds) ids.add(id);
        body.add("messageIds", ids);
        ImLink.call("delete", body, (code, answer) -> done(callback, code, code == 0));
    }

    /** Only the sender may recall; the stored message becomes a RecallNotificationMessage for everyone. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        // pushContent is ignored in this stub, while the SDK uses it as the push text for the
        // recall.
        JsonObject body = new JsonObject();
        body.addProperty("uid", message.getUId());
        ImLink.call("recall", body, (code, answer) -> done(callback, code,
                code == 0 ? (RecallNotificationMessage) ImLink.toMessage(answer.getAsJsonObject("message")).getContent() : null));
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        // pushContent and pushData are not passed on in this stub, whereas the SDK uses them as
        // the push notification text and data.
        RongCoreClient.attach(message, () -> callback.onAttached(message, new IRongCallback.MediaMessageUploader(message, callback)));
    }

    /** Stores a message for this user only (it is not delivered), as if it had been received. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        // The receivedStatus argument is not passed on in this stub, whereas the SDK stores it
        // with the inserted message.
        insert(Message.obtain(targetId, type, "", content), senderUserId, Message.SentStatus.RECEIVED, sentTime, callback);
    }

    /** Stores a message for this user only (it is not delivered), as if this user had sent it. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        insert(Message.obtain(targetId, type, "", content), ImLink.userId, sentStatus, sentTime, callback);
    }

    private void insert(Message message, String senderUserId, Message.SentStatus status, long sentTime, ResultCallback<Message> callback) {
        JsonObject wire = ImLink.toWire(message);
        wire.addProperty("senderUserId", senderUserId);
        wire.addProperty("sentStatus", status.getValue());
        wire.addProperty("sentTime", sentTime);
        JsonObject body = new JsonObject();
        body.add("message", wire);
        ImLink.call("insert", body, (code, answer) -> done(callback, code,
                code == 0 ? ImLink.fill(message, answer.getAsJsonObject("message")) : null));
    }

    /** Private messages from a blacklisted user are refused (REJECTED_BY_BLACKLIST). */
    public void addToBlacklist(String userId, IRongCoreCallback.OperationCallback callback) {
        blacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, IRongCoreCallback.OperationCallback callback) {
        blacklist(userId, false, callback);
    }

    private void blacklist(String userId, boolean add, IRongCoreCallback.OperationCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        body.addProperty("add", add);
        ImLink.call("blacklist", body, (code, answer) -> ChannelClient.done(callback, code));
    }
}
