// Stands in for the RongCloud IM server that the IM SDK (io.rong.*) talks to: the IM service of the backend
// replacement. BackendServer mounts it at /im/ (server.createContext("/im/", new ImService())), hands out
// tokenFor(uid) as the IM token at login and pushes its server events through send(...); a manager's recall goes
// through recall(...), and groupMember can limit who sees a group's messages. The app's stand-in of the SDK
// (stubs/io/rong/imlib/ImLink.java) is pointed at it with RongCoreClient.setServerUrl("http://host:port/im/").
//
// Protocol: POST <mount>/<op> with a JSON object holding "token" (and the op's fields); the answer is a JSON object
// with "code" 0 or an error code (31004 bad token, 33001 no such message, 33002 not allowed, 33003 bad parameters,
// 405 refused by the target's blacklist, 23406 not in the chat room).
//   connect {types: {objectName: flag}}           -> {userId, session, head}   (flags as in @MessageTag)
//   poll {since}                                  -> {events: [{seq, kind, ...}]}; events up to since are dropped
//        kinds: message {message} | recall {message} | expansion {message, update|remove}
//               | read {conversationType, targetId, channelId, origin} | kv {roomId, sync?, update?, remove?}
//   reserve -> {messageId} (the id of a message about to be sent; the SDK calls onAttached with it)
//   send {message: {messageId?, conversationType, targetId, channelId, objectName, content, canIncludeExpansion}} -> {message}
//   insert {message: {... senderUserId, sentTime, sentStatus}}   -> {message}  (kept for the caller only)
//   history {conversationType, targetId, channelId, time, count, older, objectNames?} -> {messages, hasMore}
//   get {messageId | uid} -> {message};  delete {messageIds};  recall {uid} -> {message}
//   expansion {uid, update: {k: v} | remove: [k]};  blacklist {userId, add}
//   conversation {conversationType, targetId, channelId} -> {unreadMessageCount, mentionedCount, latest?, notificationStatus}
//   read {conversationType, targetId, channelId, time, sync?};  notification {..., notificationStatus}
//   join {roomId, count};  quit {roomId};  kvset {roomId, key, value, autoDelete};  kvremove {roomId, key};  kvget {roomId} -> {entries}
//   upload?token=&name= (raw bytes) -> {url};  GET file/<id>/<name> -> the bytes
// A message is {messageId, uid, conversationType, targetId, channelId, senderUserId, objectName, content (the JSON
// of the content's encode()), sentTime, sentStatus, canIncludeExpansion, expansion}. Private and system messages
// are seen by their two users (targetId is the other one); group messages by every user that groupMember allows;
// chat room messages by the room's members. Messages whose type is not persisted (flag without ISPERSISTED) are
// delivered but kept out of history; only counted types (ISCOUNTED) count as unread.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

public final class ImService implements HttpHandler {
    private static final int PRIVATE = 1, GROUP = 3, CHATROOM = 4, ULTRA_GROUP = 10;
    private static final int BAD_TOKEN = 31004, NOT_FOUND = 33001, NOT_ALLOWED = 33002, BAD_PARAMETER = 33003,
            BLACKLISTED = 405, NOT_IN_ROOM = 23406;

    /** Who sees a group's messages (groupId, userId); every user unless the backend sets it. */
    public static volatile BiPredicate<String, String> groupMember = (group, user) -> true;

    private static final class Msg {
        int id;
        String uid, sender, target, channel, objectName, content, owner;
        int type, sentStatus = 30;
        long sentTime;
        boolean canExpand;
        final Map<String, String> expansion = new LinkedHashMap<>();
        final Set<String> hidden = new HashSet<>();
    }

    private static final class Entry {
        String value, owner;
        boolean autoDelete;
    }

    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code) {
            this.code = code;
        }
    }

    private static final Gson gson = new Gson();
    private static final Object lock = new Object();
    private static final Map<String, String> userByToken = new HashMap<>(), tokenByUser = new HashMap<>();
    private static final Map<String, List<JsonObject>> inbox = new LinkedHashMap<>();
    private static final Map<String, Integer> flags = new HashMap<>();
    private static final List<Msg> messages = new ArrayList<>();
    private static final Map<String, Long> lastRead = new HashMap<>();
    private static final Map<String, Integer> notification = new HashMap<>();
    private static final Map<String, Set<String>> blacklist = new HashMap<>(), rooms = new HashMap<>();
    private static final Map<String, Map<String, Entry>> entries = new HashMap<>();
    private static final List<byte[]> files = new ArrayList<>();
    private static final Map<Integer, String> reserved = new HashMap<>();
    private static long seq, lastSentTime;
    private static int lastId;

    /** The IM token of a user (the same one each time). */
    public static String tokenFor(String userId) {
        synchronized (lock) {
            inbox.computeIfAbsent(userId, u -> new ArrayList<>());
            return tokenByUser.computeIfAbsent(userId, u -> {
                String token = "im-" + UUID.randomUUID();
                userByToken.put(token, u);
                return token;
            });
        }
    }

    /** A message from the server (or on a user's behalf), delivered like one a client sent. */
    public static void send(String fromUserId, String targetId, int conversationType, String channelId, String objectName,
                            String contentJson) {
        synchronized (lock) {
            // A push to the user whose act raised it (his own join, his server list changed) reaches him too.
            store(fromUserId, targetId, conversationType, channelId, objectName, contentJson, false, 0,
                    fromUserId.equals(targetId) ? "" : fromUserId);
        }
    }

    /** Recalls a message for whoever may (the sender, or a manager through the backend); false if there is none. */
    public static boolean recall(String operatorId, String messageUid) {
        synchronized (lock) {
            Msg m = messages.stream().filter(x -> x.uid.equals(messageUid)).findFirst().orElse(null);
            if (m != null) recall(m, operatorId, null);
            return m != null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String op = path.substring(exchange.getHttpContext().getPath().length()).replaceFirst("^/", "");
        byte[] reply;
        String type = "application/json; charset=utf-8";
        try {
            if (op.startsWith("file/")) {
                int id = Integer.parseInt(op.split("/")[1]);
                synchronized (lock) {
                    reply = id < files.size() ? files.get(id) : null;
                }
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                type = URLConnection.guessContentTypeFromName(op);
            } else if (op.equals("upload")) {
                reply = bytes(upload(exchange));
            } else {
                JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject answer;
                synchronized (lock) {
                    answer = answer(op, body);
                }
                reply = bytes(answer);
            }
        } catch (RuntimeException e) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", e instanceof Failure ? ((Failure) e).code : BAD_PARAMETER);
            reply = bytes(answer);
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] bytes(JsonObject answer) {
        if (!answer.has("code")) answer.addProperty("code", 0);
        return gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject upload(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        byte[] data = exchange.getRequestBody().readAllBytes();
        int id;
        synchronized (lock) {
            user(query.get("token"));
            files.add(data);
            id = files.size() - 1;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String mount = exchange.getHttpContext().getPath().replaceFirst("/?$", "/");
        JsonObject answer = new JsonObject();
        answer.addProperty("url", "http://" + host + mount + "file/" + id + "/" + query.getOrDefault("name", "file"));
        return answer;
    }

    private static String user(String token) {
        String user = token == null ? null : userByToken.get(token);
        if (user == null) throw new Failure(BAD_TOKEN);
        return user;
    }

    private static JsonObject answer(String op, JsonObject body) {
        String user = user(text(body, "token"));
        JsonObject answer = new JsonObject();
        switch (op) {
            case "connect":
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("types").entrySet()) {
                    flags.put(e.getKey(), e.getValue().getAsInt());
                }
                answer.addProperty("userId", user);
                answer.addProperty("session", UUID.randomUUID().toString());
                answer.addProperty("head", seq);
                break;
            case "poll": {
                long since = body.get("since").getAsLong();
                List<JsonObject> box = inbox.computeIfAbsent(user, u -> new ArrayList<>());
                box.removeIf(e -> e.get("seq").getAsLong() <= since);
                JsonArray events = new JsonArray();
                box.forEach(events::add);
                answer.add("events", events);
                break;
            }
            case "reserve":
                reserved.put(++lastId, user);
                answer.addProperty("messageId", lastId);
                break;
            case "send": {
                JsonObject m = body.getAsJsonObject("message");
                int type = m.get("conversationType").getAsInt();
                String target = text(m, "targetId");
                if (twoParty(type) && blacklist.getOrDefault(target, Set.of()).contains(user)) throw new Failure(BLACKLISTED);
                if (type == CHATROOM && !rooms.getOrDefault(target, Set.of()).contains(user)) throw new Failure(NOT_IN_ROOM);
                int id = m.has("messageId") ? m.get("messageId").getAsInt() : 0;
                Msg stored = store(user, target, type, text(m, "channelId"), text(m, "objectName"), text(m, "content"),
                        m.has("canIncludeExpansion") && m.get("canIncludeExpansion").getAsBoolean(),
                        user.equals(reserved.remove(id)) ? id : 0, user);
                answer.add("message", view(stored, user));
                break;
            }
            case "insert": {
                JsonObject m = body.getAsJsonObject("message");
                Msg stored = create(text(m, "senderUserId"), text(m, "targetId"), m.get("conversationType").getAsInt(),
                        text(m, "channelId"), text(m, "objectName"), text(m, "content"), false, 0);
                stored.owner = user;
                stored.sentStatus = m.get("sentStatus").getAsInt();
                if (m.get("sentTime").getAsLong() > 0) stored.sentTime = m.get("sentTime").getAsLong();
                answer.add("message", view(stored, user));
                break;
            }
            case "history":
                history(user, body, answer);
                break;
            case "get":
                answer.add("message", view(find(user, body), user));
                break;
            case "delete":
                for (JsonElement id : body.getAsJsonArray("messageIds")) {
                    messages.stream().filter(m -> m.id == id.getAsInt() && targetFor(m, user) != null).forEach(m -> m.hidden.add(user));
                }
                break;
            case "recall": {
                Msg m = find(user, body);
                if (!m.sender.equals(user)) throw new Failure(NOT_ALLOWED);
                recall(m, user, user);
                answer.add("message", view(m, user));
                break;
            }
            case "expansion":
                expansion(user, body);
                break;
            case "blacklist": {
                Set<String> blocked = blacklist.computeIfAbsent(user, u -> new HashSet<>());
                if (body.get("add").getAsBoolean()) blocked.add(text(body, "userId"));
                else blocked.remove(text(body, "userId"));
                break;
            }
            case "conversation":
                conversation(user, body, answer);
                break;
            case "read": {
                String key = user + "|" + key(body);
                lastRead.merge(key, body.get("time").getAsLong(), Math::max);
                if (body.has("sync")) {
                    JsonObject event = where(body);
                    event.addProperty("kind", "read");
                    event.addProperty("origin", String.valueOf(text(body, "session")));
                    enqueue(user, event);
                }
                break;
            }
            case "notification":
                notification.put(user + "|" + key(body), body.get("notificationStatus").getAsInt());
                break;
            case "join":
                join(user, text(body, "roomId"), body.get("count").getAsInt());
                break;
            case "quit":
                quit(user, text(body, "roomId"));
                break;
            case "kvset":
            case "kvremove":
            case "kvget":
                entry(op, user, body, answer);
                break;
            default:
                throw new Failure(BAD_PARAMETER);
        }
        return answer;
    }

    // ---- messages ----

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean twoParty(int type) {
        return type != GROUP && type != CHATROOM && type != ULTRA_GROUP;
    }

    private static int flag(Msg m) {
        return flags.getOrDefault(m.objectName, 1);
    }

    /** id: one that "reserve" handed out, or 0 for a new one. */
    private static Msg create(String sender, String target, int type, String channel, String objectName, String content,
                              boolean canExpand, int id) {
        if (sender == null || target == null || objectName == null || content == null) throw new Failure(BAD_PARAMETER);
        Msg m = new Msg();
        m.id = id > 0 ? id : ++lastId;
        m.uid = UUID.randomUUID().toString();
        m.sender = sender;
        m.target = target;
        m.type = type;
        m.channel = channel == null ? "" : channel;
        m.objectName = objectName;
        m.content = content;
        m.canExpand = canExpand;
        lastSentTime = m.sentTime = Math.max(System.currentTimeMillis(), lastSentTime + 1);
        messages.add(m);
        return m;
    }

    private static Msg store(String sender, String target, int type, String channel, String objectName, String content,
                             boolean canExpand, int id, String actor) {
        Msg m = create(sender, target, type, channel, objectName, content, canExpand, id);
        if (twoParty(type)) inbox.computeIfAbsent(target, u -> new ArrayList<>());
        for (String user : recipients(m, actor)) {
            JsonObject event = new JsonObject();
            event.addProperty("kind", "message");
            event.add("message", view(m, user));
            enqueue(user, event);
        }
        return m;
    }

    /** The users who see m, but not the one who acted. */
    private static List<String> recipients(Msg m, String actor) {
        List<String> users = new ArrayList<>();
        for (String user : inbox.keySet()) {
            if (!user.equals(actor) && targetFor(m, user) != null) users.add(user);
        }
        return users;
    }

    /** The conversation m is in for user (the other user in a private one), or null when user does not see m. */
    private static String targetFor(Msg m, String user) {
        if (m.hidden.contains(user)) return null;
        if (m.owner != null) return m.owner.equals(user) ? m.target : null;
        if (m.sender.equals(user)) return m.target;
        if (m.type == CHATROOM) return rooms.getOrDefault(m.target, Set.of()).contains(user) ? m.target : null;
        if (!twoParty(m.type)) return groupMember.test(m.target, user) ? m.target : null;
        return m.target.equals(user) ? m.sender : null;
    }

    private static JsonObject view(Msg m, String user) {
        JsonObject json = new JsonObject();
        json.addProperty("messageId", m.id);
        json.addProperty("uid", m.uid);
        json.addProperty("conversationType", m.type);
        json.addProperty("targetId", targetFor(m, user));
        json.addProperty("channelId", m.channel);
        json.addProperty("senderUserId", m.sender);
        json.addProperty("objectName", m.objectName);
        json.addProperty("content", m.content);
        json.addProperty("sentTime", m.sentTime);
        json.addProperty("sentStatus", m.sentStatus);
        json.addProperty("canIncludeExpansion", m.canExpand);
        if (!m.expansion.isEmpty()) json.add("expansion", gson.toJsonTree(m.expansion));
        return json;
    }

    private static void enqueue(String user, JsonObject event) {
        event.addProperty("seq", ++seq);
        inbox.computeIfAbsent(user, u -> new ArrayList<>()).add(event);
    }

    private static Msg find(String user, JsonObject body) {
        for (Msg m : messages) {
            boolean match = body.has("uid") ? m.uid.equals(text(body, "uid")) : m.id == body.get("messageId").getAsInt();
            if (match && targetFor(m, user) != null) return m;
        }
        throw new Failure(NOT_FOUND);
    }

    private static String key(JsonObject body) {
        return body.get("conversationType").getAsInt() + "|" + text(body, "targetId") + "|" + (body.has("channelId") ? text(body, "channelId") : "");
    }

    private static JsonObject where(JsonObject body) {
        JsonObject json = new JsonObject();
        json.add("conversationType", body.get("conversationType"));
        json.addProperty("targetId", text(body, "targetId"));
        json.addProperty("channelId", body.has("channelId") ? text(body, "channelId") : "");
        return json;
    }

    /** The stored messages of the conversation that body names, as user sees it, oldest first. */
    private static List<Msg> conversationOf(String user, JsonObject body) {
        String key = key(body);
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages) {
            String target = targetFor(m, user);
            if (target != null && (flag(m) & 1) != 0 && key.equals(m.type + "|" + target + "|" + m.channel)) list.add(m);
        }
        return list;
    }

    private static void history(String user, JsonObject body, JsonObject answer) {
        long time = body.get("time").getAsLong();
        int count = body.get("count").getAsInt();
        boolean older = body.get("older").getAsBoolean();
        Set<String> names = null;
        if (body.has("objectNames")) {
            names = new HashSet<>();
            for (JsonElement e : body.getAsJsonArray("objectNames")) names.add(e.getAsString());
        }
        List<Msg> found = new ArrayList<>();
        for (Msg m : conversationOf(user, body)) {
            boolean side = time == 0 || (older ? m.sentTime < time : m.sentTime > time);
            if (side && (names == null || names.contains(m.objectName))) found.add(m);
        }
        List<Msg> page = older ? found.subList(Math.max(0, found.size() - count), found.size()) : found.subList(0, Math.min(count, found.size()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < page.size(); i++) list.add(view(page.get(older ? page.size() - 1 - i : i), user));
        answer.add("messages", list);
        answer.addProperty("hasMore", found.size() > page.size());
    }

    /** Replaces m by its recall notice, sent to all who see it but except (the client that recalled it has the answer). */
    private static void recall(Msg m, String operator, String except) {
        JsonObject content = new JsonObject();
        content.addProperty("operatorId", operator);
        content.addProperty("recallTime", System.currentTimeMillis());
        content.addProperty("originalObjectName", m.objectName);
        try {
            JsonObject old = JsonParser.parseString(m.content).getAsJsonObject();
            if (old.has("user")) content.add("user", old.get("user"));
        } catch (RuntimeException ignored) {
        }
        m.objectName = "RC:RcNtf";
        m.content = content.toString();
        for (String user : recipients(m, except)) {
            JsonObject event = new JsonObject();
            event.addProperty("kind", "recall");
            event.add("message", view(m, user));
            enqueue(user, event);
        }
    }

    private static void expansion(String user, JsonObject body) {
        Msg m = find(user, body);
        if (!m.canExpand) throw new Failure(NOT_ALLOWED);
        if (body.has("update")) {
            body.getAsJsonObject("update").entrySet().forEach(e -> m.expansion.put(e.getKey(), e.getValue().getAsString()));
        } else {
            body.getAsJsonArray("remove").forEach(k -> m.expansion.remove(k.getAsString()));
        }
        for (String other : recipients(m, user)) {
            JsonObject event = new JsonObject();
            event.addProperty("kind", "expansion");
            event.add("message", view(m, other));
            event.add(body.has("update") ? "update" : "remove", body.has("update") ? body.get("update") : body.get("remove"));
            enqueue(other, event);
        }
    }

    private static void conversation(String user, JsonObject body, JsonObject answer) {
        long read = lastRead.getOrDefault(user + "|" + key(body), 0L);
        int unread = 0, mentioned = 0;
        Msg latest = null;
        for (Msg m : conversationOf(user, body)) {
            latest = m;
            if ((flag(m) & 2) == 0 || m.sender.equals(user) || m.sentTime <= read) continue;
            unread++;
            if (mentions(m, user)) mentioned++;
        }
        answer.addProperty("unreadMessageCount", unread);
        answer.addProperty("mentionedCount", mentioned);
        if (latest != null) answer.add("latest", view(latest, user));
        answer.addProperty("notificationStatus", notification.getOrDefault(user + "|" + key(body), 1));
    }

    /** mentionedInfo {type: 1 all | 2 some, userIdList} in the content. */
    private static boolean mentions(Msg m, String user) {
        try {
            JsonObject info = JsonParser.parseString(m.content).getAsJsonObject().getAsJsonObject("mentionedInfo");
            if (info == null) return false;
            int type = info.get("type").getAsInt();
            if (type == 1) return true;
            for (JsonElement id : type == 2 && info.has("userIdList") ? info.getAsJsonArray("userIdList") : new JsonArray()) {
                if (id.getAsString().equals(user)) return true;
            }
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- chat rooms ----

    private static void join(String user, String room, int count) {
        rooms.computeIfAbsent(room, r -> new HashSet<>()).add(user);
        List<Msg> last = new ArrayList<>();
        for (Msg m : messages) if (m.type == CHATROOM && m.target.equals(room) && !m.sender.equals(user)) last.add(m);
        for (Msg m : last.subList(Math.max(0, last.size() - count), last.size())) {
            JsonObject event = new JsonObject();
            event.addProperty("kind", "message");
            event.add("message", view(m, user));
            enqueue(user, event);
        }
        Map<String, String> all = new LinkedHashMap<>();
        entries.getOrDefault(room, Map.of()).forEach((k, e) -> all.put(k, e.value));
        JsonObject event = kvEvent(room);
        event.addProperty("sync", true);
        if (!all.isEmpty()) event.add("update", gson.toJsonTree(all));
        enqueue(user, event);
    }

    private static void quit(String user, String room) {
        Set<String> members = rooms.getOrDefault(room, new HashSet<>());
        members.remove(user);
        Map<String, String> removed = new LinkedHashMap<>();
        entries.getOrDefault(room, new HashMap<>()).entrySet().removeIf(e -> {
            boolean gone = e.getValue().autoDelete && e.getValue().owner.equals(user);
            if (gone) removed.put(e.getKey(), e.getValue().value);
            return gone;
        });
        if (!removed.isEmpty()) kvNotify(room, "remove", removed);
    }

    private static JsonObject kvEvent(String room) {
        JsonObject event = new JsonObject();
        event.addProperty("kind", "kv");
        event.addProperty("roomId", room);
        return event;
    }

    private static void kvNotify(String room, String change, Map<String, String> changed) {
        for (String member : rooms.getOrDefault(room, Set.of())) {
            JsonObject event = kvEvent(room);
            event.add(change, gson.toJsonTree(changed));
            enqueue(member, event);
        }
    }

    private static void entry(String op, String user, JsonObject body, JsonObject answer) {
        String room = text(body, "roomId");
        if (!rooms.getOrDefault(room, Set.of()).contains(user)) throw new Failure(NOT_IN_ROOM);
        Map<String, Entry> map = entries.computeIfAbsent(room, r -> new LinkedHashMap<>());
        String key = text(body, "key");
        if (op.equals("kvset")) {
            Entry e = new Entry();
            e.value = text(body, "value");
            e.owner = user;
            e.autoDelete = body.get("autoDelete").getAsBoolean();
            if (key == null || e.value == null) throw new Failure(BAD_PARAMETER);
            map.put(key, e);
            kvNotify(room, "update", Map.of(key, e.value));
        } else if (op.equals("kvremove")) {
            Entry e = map.remove(key);
            if (e != null) kvNotify(room, "remove", Map.of(key, e.value));
        } else {
            Map<String, String> all = new LinkedHashMap<>();
            map.forEach((k, e) -> all.put(k, e.value));
            answer.add("entries", gson.toJsonTree(all));
        }
    }
}
