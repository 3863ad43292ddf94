// Stands in for the RongCloud IM SDK (io.rong.*, not served): sending, history pages and message expansion.
// The IM service is ImService in the backend replacement; the app (or its launcher) names it before connecting:
//     RongCoreClient.setServerUrl("http://127.0.0.1:<port>/im/");
// and connects with the IM token that the backend hands out at login (RongIMClient.connect). See ImLink for the
// protocol.
package io.rong.imlib;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HistoryMessageOption;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongCoreClient {
    private static final RongCoreClient instance = new RongCoreClient();

    public static RongCoreClient getInstance() {
        return instance;
    }

    /** The IM service's base URL, ending in '/'. */
    public static void setServerUrl(String url) {
        ImLink.serverUrl = url.endsWith("/") ? url : url + "/";
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) ImLink.register(type);
    }

    public static void setOnReceiveMessageListener(IRongCoreListener.OnReceiveMessageWrapperListener listener) {
        ImLink.receiveListener = listener;
    }

    /**
     * Takes a message id from the IM service for a message about to be sent (the SDK's local
     * store), so that onAttached, onProgress and the result all carry the same id.
     */
    static void attach(Message message, Runnable attached) {
        message.setSenderUserId(ImLink.userId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        message.setMessageDirection(Message.MessageDirection.SEND);
        ImLink.call("reserve", new JsonObject(), (code, answer) -> {
            if (code == 0) message.setMessageId(answer.get("messageId").getAsInt());
            attached.run();
        });
    }

    /** Sends an attached message as it is (its media already uploaded) and fills it from the stored copy. */
    void send(Message message, ImLink.Reply reply) {
        ImLink.background(() -> {
            JsonObject body = new JsonObject();
            body.add("message", ImLink.toWire(message));
            JsonObject answer = ImLink.post("send", body);
            int code = answer.get("code").getAsInt();
            ImLink.main.post(() -> {
                if (code == 0) ImLink.fill(message, answer.getAsJsonObject("message"));
                else message.setSentStatus(Message.SentStatus.FAILED);
                reply.done(code, answer);
            });
        });
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCoreCallback.ISendMessageCallback callback) {
        attach(message, () -> {
            callback.onAttached(message);
            send(message, (code, answer) -> {
                if (code == 0) callback.onSuccess(message);
                else callback.onError(message, IRongCoreEnum.CoreErrorCode.valueOf(code));
            });
        });
    }

    /** Uploads the content's local file to the IM service first, then sends the message with its URL. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCoreCallback.ISendMediaMessageCallback callback) {
        attach(message, () -> {
            callback.onAttached(message);
            ImLink.background(() -> {
                boolean uploaded = ImLink.uploadMedia(message.getContent(), p -> ImLink.main.post(() -> callback.onProgress(message, p)));
                ImLink.main.post(() -> {
                    if (!uploaded) {
                        message.setSentStatus(Message.SentStatus.FAILED);
                        callback.onError(message, IRongCoreEnum.CoreErrorCode.RC_MEDIA_FILE_NOT_FOUND);
                        return;
                    }
                    send(message, (code, answer) -> {
                        if (code == 0) callback.onSuccess(message);
                        else callback.onError(message, IRongCoreEnum.CoreErrorCode.valueOf(code));
                    });
                });
            });
        });
    }

    public void updateMessageExpansion(Map<String, String> expansion, String messageUId, IRongCoreCallback.OperationCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", messageUId);
        body.add("update", new Gson().toJsonTree(expansion));
        ImLink.call("expansion", body, (code, answer) -> ChannelClient.done(callback, code));
    }

    public void removeMessageExpansion(List<String> keys, String messageUId, IRongCoreCallback.OperationCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", messageUId);
        body.add("remove", new Gson().toJsonTree(keys));
        ImLink.call("expansion", body, (code, answer) -> ChannelClient.done(callback, code));
    }

    public void getMessages(Conversation.ConversationType type, String targetId, HistoryMessageOption option, IRongCoreCallback.IGetMessageCallback callback) {
        ChannelClient.getInstance().getMessages(type, targetId, "", option, new IRongCoreCallback.IGetMessageCallbackEx() {
            @Override
            public void onComplete(List<Message> messages, long syncTimestamp, boolean hasMoreMsg, IRongCoreEnum.CoreErrorCode code) {
                callback.onComplete(messages, code);
            }

            @Override
            public void onFail(IRongCoreEnum.CoreErrorCode code) {
                callback.onComplete(null, code);
            }
        });
    }
}
