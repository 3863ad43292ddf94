// Stands in for the RongCloud IM SDK (io.rong.*, not served): history pages, one conversation's unread state and
// read status, and its notification setting - all kept by the IM service (see ImLink).
package io.rong.imlib;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HistoryMessageOption;
import io.rong.imlib.model.Message;

public class ChannelClient {
    private static final ChannelClient instance = new ChannelClient();

    public static ChannelClient getInstance() {
        return instance;
    }

    static void done(IRongCoreCallback.OperationCallback callback, int code) {
        if (callback == null) return;
        if (code == 0) callback.onSuccess();
        else callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(code));
    }

    static <T> void done(IRongCoreCallback.ResultCallback<T> callback, int code, T result) {
        if (callback == null) return;
        if (code == 0) callback.onSuccess(result);
        else callback.onError(IRongCoreEnum.CoreErrorCode.valueOf(code));
    }

    /** One page: count messages older (or newer) than time; time 0 starts at the newest (or oldest) end. */
    private static JsonObject page(Conversation.ConversationType type, String targetId, String channelId, long time, int count,
                                   boolean older, List<String> objectNames) {
        JsonObject body = ImLink.where(type, targetId, channelId);
        body.addProperty("time", time);
        body.addProperty("count", count);
        body.addProperty("older", older);
        if (objectNames != null) {
            JsonArray names = new JsonArray();
            for (String name : objectNames) names.add(name);
            body.add("objectNames", names);
        }
        return body;
    }

    public void getMessages(Conversation.ConversationType type, String targetId, String channelId, HistoryMessageOption option,
                            IRongCoreCallback.IGetMessageCallbackEx callback) {
        boolean older = option.getOrder() == HistoryMessageOption.PullOrder.DESCEND;
        ImLink.call("history", page(type, targetId, channelId, option.getDataTime(), option.getCount(), older, null), (code, answer) -> {
            if (code != 0) {
                callback.onFail(IRongCoreEnum.CoreErrorCode.valueOf(code));
                return;
            }
            List<Message> messages = ImLink.toMessages(answer.getAsJsonArray("messages"));
            long sync = messages.isEmpty() ? option.getDataTime() : messages.get(messages.size() - 1).getSentTime();
            callback.onComplete(messages, sync, answer.get("hasMore").getAsBoolean(), IRongCoreEnum.CoreErrorCode.SUCCESS);
        });
    }

    /** before messages up to sentTime and after messages past it, newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String channelId, long sentTime, int before,
                                   int after, IRongCoreCallback.ResultCallback<List<Message>> callback) {
        ImLink.background(() -> {
            JsonObject older = before > 0 ? ImLink.post("history", page(type, targetId, channelId, sentTime, before, true, null)) : null;
            JsonObject newer = after > 0 ? ImLink.post("history", page(type, targetId, channelId, sentTime, after, false, null)) : null;
            int code = 0;
            for (JsonObject answer : new JsonObject[]{older, newer}) {
                if (answer != null && code == 0) code = answer.get("code").getAsInt();
            }
            int result = code;
            ImLink.main.post(() -> {
                List<Message> messages = new ArrayList<>();
                if (result == 0) {
                    if (newer != null) messages.addAll(ImLink.toMessages(newer.getAsJsonArray("messages")));
                    Collections.reverse(messages);
                    if (older != null) messages.addAll(ImLink.toMessages(older.getAsJsonArray("messages")));
                }
                done(callback, result, messages);
            });
        });
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String channelId, List<String> objectNames,
                                   long timestamp, int count, RongCommonDefine.GetMessageDirection direction,
                                   IRongCoreCallback.ResultCallback<List<Message>> callback) {
        boolean older = direction == RongCommonDefine.GetMessageDirection.FRONT;
        ImLink.call("history", page(type, targetId, channelId, timestamp, count, older, objectNames),
                (code, answer) -> done(callback, code, code == 0 ? ImLink.toMessages(answer.getAsJsonArray("messages")) : null));
    }

    public void getConversation(Conversation.ConversationType type, String targetId, String channelId,
                                IRongCoreCallback.ResultCallback<Conversation> callback) {
        ImLink.call("conversation", ImLink.where(type, targetId, channelId), (code, answer) -> {
            if (code != 0) {
                done(callback, code, null);
                return;
            }
            JsonObject latest = answer.has("latest") ? answer.getAsJsonObject("latest") : null;
            done(callback, 0, new Conversation(type, targetId, channelId == null ? "" : channelId,
                    answer.get("unreadMessageCount").getAsInt(), answer.get("mentionedCount").getAsInt(),
                    latest == null ? null : ImLink.toMessage(latest),
                    Conversation.ConversationNotificationStatus.setValue(answer.get("notificationStatus").getAsInt())));
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, String channelId,
                                          IRongCoreCallback.ResultCallback<Boolean> callback) {
        JsonObject body = ImLink.where(type, targetId, channelId);
        body.addProperty("time", System.currentTimeMillis());
        ImLink.call("read", body, (code, answer) -> done(callback, code, code == 0));
    }

    /** Marks the conversation read up to timestamp and tells this user's other devices. */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, String channelId, long timestamp,
                                           IRongCoreCallback.OperationCallback callback) {
        JsonObject body = ImLink.where(type, targetId, channelId);
        body.addProperty("time", timestamp);
        body.addProperty("sync", true);
        ImLink.call("read", body, (code, answer) -> done(callback, code));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId, String channelId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  IRongCoreCallback.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        JsonObject body = ImLink.where(type, targetId, channelId);
        body.addProperty("notificationStatus", status.getValue());
        ImLink.call("notification", body, (code, answer) -> done(callback, code, status));
    }

    public void setSyncConversationReadStatusListener(
            IConversationChannelListener.ConversationChannelSyncConversationReadStatusListener listener) {
        ImLink.readListener = listener;
    }
}
