// Stands in for the RongCloud IM SDK (io.rong.*, not served): the client's link to the IM service (ImService in
// the backend replacement), which RongCoreClient, RongIMClient, ChannelClient and RongChatRoomClient share.
// Every operation is a POST of a JSON object to <server url><op>, carrying the IM token; the answer is a JSON
// object whose "code" is 0 or an IRongCoreEnum.CoreErrorCode value. Requests run on one background thread and
// all callbacks and listeners run on the Android main thread. While connected, a poller thread asks for new
// events ("poll", since the last seq it saw) every 400 ms: messages, recalls, expansion changes, read sync and
// chat room entry changes.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.chatroom.base.RongChatRoomClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MediaMessageContent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

/**
 * Unlike the SDK, which keeps a standing connection over which the service pushes to the client,
 * this link learns of new events only by polling, so listeners hear of them in batches and at best
 * one poll interval plus a request later.
 */
public final class ImLink {
    /** An answer; code is 0 on success, RC_NET_UNAVAILABLE's code when the service could not be reached. */
    public interface Reply {
        void done(int code, JsonObject answer);
    }

    static volatile String serverUrl;
    static volatile Context context;
    static final Handler main = new Handler(Looper.getMainLooper());
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-link");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Class<? extends MessageContent>> types = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();
    /** The last event seq seen per user, so that connecting again does not bring the same events twice. */
    private static final Map<String, Long> cursors = new ConcurrentHashMap<>();

    static volatile String token;
    static volatile String userId;
    private static volatile String session;
    private static volatile long offlineUpTo;
    private static volatile Thread poller;
    static volatile RongIMClient.ConnectionStatusListener.ConnectionStatus status =
            RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED;

    static volatile IRongCoreListener.OnReceiveMessageWrapperListener receiveListener;
    static volatile RongIMClient.ConnectionStatusListener connectionListener;
    static volatile RongIMClient.OnRecallMessageListener recallListener;
    static volatile RongIMClient.MessageExpansionListener expansionListener;
    static volatile IConversationChannelListener.ConversationChannelSyncConversationReadStatusListener readListener;
    public static volatile RongChatRoomClient.KVStatusListener kvListener;

    static {
        register(TextMessage.class);
        register(ImageMessage.class);
        register(GIFMessage.class);
        register(SightMessage.class);
        register(FileMessage.class);
        register(RecallNotificationMessage.class);
    }

    private ImLink() {
    }

    static void register(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) types.put(tag.value(), type);
    }

    // ---- requests ----

    /** Sends op with body (the token is added) and hands the answer to reply on the main thread. */
    public static void call(String op, JsonObject body, Reply reply) {
        worker.execute(() -> {
            JsonObject answer = post(op, body);
            int code = answer.get("code").getAsInt();
            if (reply != null) main.post(() -> reply.done(code, answer));
        });
    }

    /** Runs a task on the request thread (for work made of several requests). */
    static void background(Runnable task) {
        worker.execute(task);
    }

    static JsonObject post(String op, JsonObject body) {
        try {
            if (token != null) body.addProperty("token", token);
            if (session != null) body.addProperty("session", session);
            byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            return exchange(op, "application/json", bytes, null);
        } catch (IOException | RuntimeException e) {
            return failure();
        }
    }

    /** Uploads the file behind uri; answers the URL the service keeps it under, or null. */
    static String upload(Uri uri, Progress progress) {
        try (InputStream in = open(uri)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[65536];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            String name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
            String op = "upload?token=" + URLEncoder.encode(token, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8");
            JsonObject answer = exchange(op, "application/octet-stream", buffer.toByteArray(), progress);
            return answer.get("code").getAsInt() == 0 ? answer.get("url").getAsString() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    interface Progress {
        void at(int percent);
    }

    private static InputStream open(Uri uri) throws IOException {
        if ("content".equals(uri.getScheme()) && context != null) {
            return context.getContentResolver().openInputStream(uri);
        }
        return new FileInputStream(uri.getPath());
    }

    private static JsonObject exchange(String op, String type, byte[] bytes, Progress progress) throws IOException {
        String base = serverUrl;
        if (base == null) return failure();
        HttpURLConnection c = (HttpURLConnection) new URL(base + op).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(15000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", type);
        c.setFixedLengthStreamingMode(bytes.length);
        try (OutputStream out = c.getOutputStream()) {
            for (int off = 0; off < bytes.length; off += 65536) {
                out.write(bytes, off, Math.min(65536, bytes.length - off));
                if (progress != null) progress.at((int) (100L * Math.min(bytes.length, off + 65536) / bytes.length));
            }
        }
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }

    private static JsonObject failure() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", IRongCoreEnum.CoreErrorCode.RC_NET_UNAVAILABLE.code);
        return answer;
    }

    // ---- connection ----

    static void connect(String imToken, Reply reply) {
        stopPolling();
        session = null;
        token = imToken;
        JsonObject body = new JsonObject();
        JsonObject flags = new JsonObject();
        for (Map.Entry<String, Class<? extends MessageContent>> e : types.entrySet()) {
            flags.addProperty(e.getKey(), e.getValue().getAnnotation(MessageTag.class).flag());
        }
        body.add("types", flags);
        setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);
        call("connect", body, (code, answer) -> {
            if (code == 0) {
                userId = answer.get("userId").getAsString();
                session = answer.get("session").getAsString();
                offlineUpTo = answer.get("head").getAsLong();
                setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                startPolling();
            } else {
                token = null;
                setStatus(code == IRongCoreEnum.CoreErrorCode.RC_CONN_TOKEN_INCORRECT.code
                        ? RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT
                        : RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            }
            reply.done(code, answer);
        });
    }

    static void disconnect(boolean signOut) {
        stopPolling();
        token = null;
        userId = null;
        setStatus(signOut ? RongIMClient.ConnectionStatusListener.ConnectionStatus.SIGN_OUT
                : RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    private static void stopPolling() {
        Thread old = poller;
        poller = null;
        if (old != null) old.interrupt();
    }

    /** Changes the status and tells the listener, on the main thread. */
    private static void setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus next) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (status != next) main.post(() -> setStatus(next));
            return;
        }
        if (status == next) return;
        status = next;
        RongIMClient.ConnectionStatusListener l = connectionListener;
        if (l != null) l.onChanged(next);
    }

    private static void startPolling() {
        String user = userId;
        Thread t = new Thread(() -> {
            // The cursor map lives only in this process, so a newly started app polls again from
            // seq 0, whereas the SDK keeps its sync state in local storage across restarts.
            long since = cursors.getOrDefault(user, 0L);
            while (poller == Thread.currentThread()) {
                JsonObject body = new JsonObject();
                body.addProperty("since", since);
                JsonObject answer = post("poll", body);
                int code = answer.get("code").getAsInt();
                if (poller != Thread.currentThread()) return;
                if (code == IRongCoreEnum.CoreErrorCode.RC_CONN_TOKEN_INCORRECT.code) {
                    poller = null;
                    setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    return;
                }
                boolean ok = code == 0;
                setStatus(ok ? RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                        : RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                if (ok) {
                    JsonArray events = answer.getAsJsonArray("events");
                    for (JsonElement e : events) since = Math.max(since, e.getAsJsonObject().get("seq").getAsLong());
                    cursors.put(user, since);
                    if (events.size() > 0) main.post(() -> dispatch(events));
                }
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "im-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private static void dispatch(JsonArray events) {
        int messages = 0;
        for (JsonElement e : events) if (e.getAsJsonObject().get("kind").getAsString().equals("message")) messages++;
        for (JsonElement element : events) {
            JsonObject e = element.getAsJsonObject();
            String kind = e.get("kind").getAsString();
            if (kind.equals("message")) {
                messages--;
                IRongCoreListener.OnReceiveMessageWrapperListener l = receiveListener;
                // hasPackage is always false here, whereas the SDK sets it while further packages
                // of offline messages still wait on the service; offline is true when the event's
                // seq is at or below the head that the connect answer gave.
                if (l != null) l.onReceived(toMessage(e.getAsJsonObject("message")), messages, false,
                        e.get("seq").getAsLong() <= offlineUpTo);
            } else if (kind.equals("recall")) {
                Message m = toMessage(e.getAsJsonObject("message"));
                RongIMClient.OnRecallMessageListener l = recallListener;
                if (l != null && m.getContent() instanceof RecallNotificationMessage) {
                    l.onMessageRecalled(m, (RecallNotificationMessage) m.getContent());
                }
            } else if (kind.equals("expansion")) {
                Message m = toMessage(e.getAsJsonObject("message"));
                RongIMClient.MessageExpansionListener l = expansionListener;
                if (l == null) continue;
                if (e.has("update")) l.onMessageExpansionUpdate(stringMap(e.getAsJsonObject("update")), m);
                else l.onMessageExpansionRemove(gson.fromJson(e.get("remove"), new TypeToken<List<String>>() {
                }.getType()), m);
            } else if (kind.equals("read")) {
                IConversationChannelListener.ConversationChannelSyncConversationReadStatusListener l = readListener;
                if (l != null && !e.get("origin").getAsString().equals(session)) {
                    l.onSyncConversationReadStatus(Conversation.ConversationType.setValue(e.get("conversationType").getAsInt()),
                            e.get("targetId").getAsString(), e.get("channelId").getAsString());
                }
            } else if (kind.equals("kv")) {
                RongChatRoomClient.KVStatusListener l = kvListener;
                String room = e.get("roomId").getAsString();
                if (l == null) continue;
                if (e.has("sync")) l.onChatRoomKVSync(room);
                if (e.has("update")) l.onChatRoomKVUpdate(room, stringMap(e.getAsJsonObject("update")));
                if (e.has("remove")) l.onChatRoomKVRemove(room, stringMap(e.getAsJsonObject("remove")));
            }
        }
    }

    // ---- conversions ----

    public static HashMap<String, String> stringMap(JsonObject json) {
        return json == null ? null : gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public static JsonObject where(Conversation.ConversationType type, String targetId, String channelId) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationType", type.getValue());
        body.addProperty("targetId", targetId);
        body.addProperty("channelId", channelId == null ? "" : channelId);
        return body;
    }

    static JsonObject toWire(Message m) {
        JsonObject json = where(m.getConversationType(), m.getTargetId(), m.getChannelId());
        json.addProperty("messageId", m.getMessageId());
        json.addProperty("objectName", m.getObjectName());
        json.addProperty("content", new String(m.getContent().encode(), StandardCharsets.UTF_8));
        json.addProperty("canIncludeExpansion", m.isCanIncludeExpansion());
        if (m.getExpansion() != null) json.add("expansion", gson.toJsonTree(m.getExpansion()));
        return json;
    }

    /** Fills m with what the service stored (id, uid, sender, times, status, expansion). */
    static Message fill(Message m, JsonObject json) {
        m.setConversationType(Conversation.ConversationType.setValue(json.get("conversationType").getAsInt()));
        m.setTargetId(json.get("targetId").getAsString());
        m.setChannelId(json.get("channelId").getAsString());
        m.setMessageId(json.get("messageId").getAsInt());
        m.setUId(json.get("uid").getAsString());
        m.setSenderUserId(json.get("senderUserId").getAsString());
        m.setObjectName(json.get("objectName").getAsString());
        m.setSentTime(json.get("sentTime").getAsLong());
        // receivedTime is given the sent time, whereas the SDK records when this device received
        // the message.
        m.setReceivedTime(json.get("sentTime").getAsLong());
        m.setSentStatus(Message.SentStatus.setValue(json.get("sentStatus").getAsInt()));
        m.setMessageDirection(m.getSenderUserId().equals(userId) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setCanIncludeExpansion(json.get("canIncludeExpansion").getAsBoolean());
        m.setExpansion(stringMap(json.getAsJsonObject("expansion")));
        return m;
    }

    public static Message toMessage(JsonObject json) {
        Message m = fill(new Message(), json);
        m.setContent(decode(m.getObjectName(), json.get("content").getAsString()));
        return m;
    }

    public static List<Message> toMessages(JsonArray array) {
        List<Message> list = new ArrayList<>();
        for (JsonElement e : array) list.add(toMessage(e.getAsJsonObject()));
        return list;
    }

    static MessageContent decode(String objectName, String content) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        Class<? extends MessageContent> type = types.get(objectName);
        try {
            if (type != null) return type.getConstructor(byte[].class).newInstance((Object) bytes);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return new UnknownMessage(bytes);
    }

    /** Uploads the file of a media content (when it has a local file and no URL yet) and sets its URL. */
    static boolean uploadMedia(MessageContent content, Progress progress) {
        if (!(content instanceof MediaMessageContent)) return true;
        MediaMessageContent media = (MediaMessageContent) content;
        if (media.getMediaUrl() != null || media.getLocalPath() == null) return true;
        String url = upload(media.getLocalPath(), progress);
        if (url != null) media.setMediaUrl(Uri.parse(url));
        return url != null;
    }
}
