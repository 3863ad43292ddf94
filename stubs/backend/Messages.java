// Part of the stand-in for the app's backend (see BackendServer): what the server keeps about chat
// messages (reactions, pins, manager recalls, link cards), the robot cards (lucky draws, role picking) and
// voice channels (who is in which room with mic and speaker state; no media flows here).
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.*;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.m;

final class Messages {
    static void register(BackendServer b) {
        b.get("api/message/reaction", r -> {
            User me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : r.need("msg_ids").split(",")) if (!id.isBlank()) l.add(reactions(r, id.trim(), me));
            return m("msglist", l);
        });
        b.post("api/message/reaction", r -> {
            User me = r.me();
            Server s = r.db.servers.get(r.s("server_id", ""));
            if (s != null) r.db.member(s, me);
            String id = r.need("msg_id"), key = r.need("reaction_key");
            Set<String> who = r.db.msgReactions.computeIfAbsent(id, k -> new LinkedHashMap<>()).computeIfAbsent(key, k -> new LinkedHashSet<>());
            if (r.i("reaction_type", 1) == 1) who.add(me.uid);
            else who.remove(me.uid);
            if (who.isEmpty()) r.db.msgReactions.get(id).remove(key);
            return m("msglist", List.of(reactions(r, id, me)));
        });
        b.get("api/message/pin", r -> {
            User me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Pin p : pins(r, me, r.need("channel_id"), false)) l.add(m("created_at", p.created(), "body", p.body()));
            return l;
        });
        b.post("api/message/pin", r -> {
            User me = r.me();
            String cid = r.need("channel_id"), msg = r.need("msg_id");
            List<Pin> pins = pins(r, me, cid, true);
            boolean stick = r.i("action_type", 1) == 1;
            boolean had = pins.removeIf(p -> p.msgId().equals(msg));
            // oldest first: the chat's pinned bar shows the list's last one, the newest
            if (stick) pins.add(new Pin(msg, r.s("body", ""), System.currentTimeMillis()));
            else if (!had) throw new Fail(207001, "消息未置顶");
            Map<String, Object> content = m("action", stick ? "PinCreated" : "PinRemoved", "channel_id", cid, "target_id", msg,
                    "data", m("nickname", me.nickname, "msg_id", msg, "uid", me.uid));
            Channel c = r.db.channels.get(cid);
            if (c == null) r.emitAll(me.uid, List.of(me.uid, cid), "ZM_ChannelMsg", content);
            else {
                Server s = r.db.servers.get(c.serverId);
                content.put("server_id", s.id);
                for (Member m : s.live()) if (r.db.visible(c, m.uid)) r.emit(me.uid, m.uid, "ZM_ChannelMsg", content);
            }
            return m();
        });
        b.post("api/message/recall", r -> {
            User me = r.me();
            Server s = Servers.server(r, r.need("server_id"));
            Channel c = Servers.channel(r, s, r.need("channel_id"));
            r.db.need(s, me, "manage_msg");
            String sender = r.need("sender");
            if (sender.equals(s.owner) && !me.uid.equals(s.owner)) throw new Fail(100004, "没有权限");
            // the IM service recalls the message itself, for every member (the manager's client too)
            String uid = r.need("msg_id");
            r.pending.add(() -> ImService.recall(me.uid, uid));
            return m();
        });
        b.post("api/message/url2card", r -> {
            User me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (String link : r.all("link[]")) {
                Matcher mt = Pattern.compile(r.db.links()).matcher(link);
                Invite i = mt.find() ? r.db.invites.get(mt.group(2)) : null;
                Server s = i == null ? null : r.db.servers.get(i.serverId());
                if (s == null || s.dismissed) continue;
                Channel c = r.db.channels.get(i.channelId());
                Post p = r.db.posts.get(i.postId());
                if (p != null && !p.deleted) l.add(m("link", link, "type", "post_share", "data", m("post_id", p.id, "from_user_id", p.from,
                        "title", p.title, "content", p.content, "img", p.medias.isEmpty() ? "" : p.medias.get(0).get("url"), "server_id", s.id,
                        "server_title", s.title, "server_icon", s.icon, "server_icon_color", "", "channel_id", p.channelId, "channel_title", c == null ? "" : c.title)));
                else if (i.postId().isEmpty()) {
                    List<Map<String, Object>> audio = new ArrayList<>();
                    if (c != null) for (String uid : c.voice.keySet()) audio.add(m("nickname", r.db.users.get(uid).nickname, "icon", r.db.users.get(uid).icon));
                    l.add(m("link", link, "type", "server_invite", "data", m("exists", true, "is_joined", s.live(me.uid) != null,
                            "server_title", s.title, "server_icon", s.icon, "server_id", s.id, "member_count", s.live().size(),
                            "online_count", s.live().stream().filter(x -> r.db.users.get(x.uid).ol() == 0).count(),
                            "channel_id", c == null ? "" : c.id, "channel_title", c == null ? "" : c.title, "channel_type", c == null ? 0 : c.type,
                            "audio_joined", c != null && c.voice.containsKey(me.uid), "audio_member", audio, "sender", me.uid.equals(i.inviter()))));
                }
            }
            return l;
        });
        // robot cards: there are no robots here, so no commands and no role-picking configs
        b.get("api/server/bot/command/list", r -> {
            User me = r.me();
            r.db.member(Servers.server(r, r.need("server_id")), me);
            return m("command", List.of());
        });
        b.get("api/message/luckdraw/reaction", r -> m("in_luck_draw", draw(r).contains(r.me().uid) ? 1 : 0));
        b.post("api/message/luckdraw/reaction", r -> {
            User me = r.me();
            Set<String> in = draw(r);
            if ("1".equals(r.s("reaction_type", "1"))) in.add(me.uid);
            else in.remove(me.uid);
            return m("in_luck_draw", in.contains(me.uid) ? 1 : 0);
        });
        b.get("api/message/sendrole/reaction", r -> {
            r.me();
            throw new Fail(207002, "身份组领取配置不存在");
        });
        b.post("api/message/sendrole/reaction", r -> {
            r.me();
            throw new Fail(207002, "身份组领取配置不存在");
        });
        // voice channels
        b.get("api/user/channel/audio/join_info", r -> room(r, r.me(), voiceChannel(r, r.me(), null)));
        b.post("api/user/channel/audio/usign", r -> {
            User me = r.me();
            Channel c = voiceChannel(r, me, r.need("server_id"));
            if (c.limit > 0 && c.voice.size() >= c.limit && !c.voice.containsKey(me.uid)) throw new Fail(208001, "频道人数已满");
            return room(r, me, c);
        });
        b.post("api/user/channel/audio/join", r -> {
            User me = r.me();
            Channel c = voiceChannel(r, me, r.need("server_id"));
            if (c.limit > 0 && c.voice.size() >= c.limit && !c.voice.containsKey(me.uid)) throw new Fail(208001, "频道人数已满");
            enter(r, me, c);
            return users(r, c);
        });
        b.post("api/user/channel/audio/left", r -> {
            User me = r.me();
            Channel c = voiceChannel(r, me, r.need("server_id"));
            exit(r, c, me.uid, "Left");
            return m();
        });
        b.post("api/user/channel/audio/state", r -> {
            User me = r.me();
            Channel c = voiceChannel(r, me, r.need("server_id"));
            if ("left".equals(r.s("action"))) exit(r, c, me.uid, "Left");
            else enter(r, me, c);
            return m();
        });
        b.get("api/user/channel/audio/user", r -> {
            User me = r.me();
            Channel c = voiceChannel(r, me, r.need("server_id"));
            return m(c.id, users(r, c));
        });
        b.post("api/user/channel/audio/device_stat", r -> {
            User me = r.me();
            Channel c = voiceChannel(r, me, r.need("server_id"));
            Voice v = c.voice.get(me.uid);
            if (v == null) throw new Fail(208002, "你不在该语音频道中");
            Map<?, ?> up = BackendServer.GSON.fromJson(r.need("updata"), Map.class);
            String mike = v.mike, sound = v.sound;
            if (up.get("mike") != null) v.mike = String.valueOf(up.get("mike"));
            if (up.get("sound") != null) v.sound = String.valueOf(up.get("sound"));
            if (!mike.equals(v.mike)) audio(r, c, me, "Mike");
            if (!sound.equals(v.sound)) audio(r, c, me, "Sound");
            return m();
        });
        b.post("api/user/channel/audio/kick", r -> kick(r, List.of(r.need("uid"))));
        b.post("api/server/audioroom/kick", r -> kick(r, Arrays.asList(r.need("user_ids").split(","))));
        b.get("api/server/audioroom/auth", r -> {
            User me = r.me();
            Channel c = voiceChannel(r, me, r.need("server_id"));
            return room(r, me, c);
        });
        b.get("api/server/audioroom/audience/list", r -> {
            User me = r.me();
            Channel c = r.db.channels.values().stream().filter(x -> x.voice.containsKey(me.uid)).findFirst().orElse(null);
            if (c == null) throw new Fail(208002, "你不在语音频道中");
            Server s = r.db.servers.get(c.serverId);
            List<Map<String, Object>> l = new ArrayList<>();
            for (String uid : c.voice.keySet()) if (!admin(r, s, uid)) {
                Map<String, Object> u = r.db.userBean(r.db.users.get(uid), s);
                l.add(m("user_id", uid, "user_name", u.get("show_name"), "user_icon", u.get("icon")));
            }
            if (r.i("order", 0) == 1) Collections.reverse(l);
            Map<String, Object> p = BackendServer.page(l, r.s("npt"), r.i("count", 20));
            return m("list", p.get("list"), "has_more", p.get("has_more"), "npt", p.get("npt"), "total_count", l.size());
        });
    }

    private static Map<String, Object> reactions(Req r, String id, User me) {
        Map<String, Set<String>> all = r.db.msgReactions.getOrDefault(id, Map.of());
        List<String> mine = new ArrayList<>();
        List<Map<String, Object>> counts = new ArrayList<>();
        all.forEach((k, who) -> {
            counts.add(m("name", k, "count", who.size()));
            if (who.contains(me.uid)) mine.add(k);
        });
        return m("id", id, "list", mine, "reactions", counts);
    }

    /** The pins of a channel (a server channel the caller sees, managed with manage_msg) or of a private chat with that id. */
    private static List<Pin> pins(Req r, User me, String cid, boolean change) {
        Channel c = r.db.channels.get(cid);
        if (c != null) {
            Server s = Servers.server(r, c.serverId);
            if (change) r.db.need(s, me, "manage_msg");
            else r.db.member(s, me);
            if (!r.db.visible(c, me.uid)) throw new Fail(100004, "没有权限");
            return c.pins;
        }
        String key = me.uid.compareTo(cid) < 0 ? me.uid + "_" + cid : cid + "_" + me.uid;
        return r.db.chatPins.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static Set<String> draw(Req r) {
        User me = r.me();
        r.db.member(Servers.server(r, r.need("server_id")), me);
        return r.db.luckDraws.computeIfAbsent(r.need("luck_draw_id"), k -> new LinkedHashSet<>());
    }

    // ---- voice

    private static Channel voiceChannel(Req r, User me, String serverId) {
        Channel c = Servers.channel(r, serverId == null ? null : Servers.server(r, serverId), r.need("channel_id"));
        Server s = r.db.servers.get(c.serverId);
        r.db.member(s, me);
        if (c.type != 2 && c.type != 4) throw new Fail(202005, "不是语音频道");
        if (!r.db.visible(c, me.uid) || !r.db.can(s, me.uid, "audio_house_join")) throw new Fail(100004, "没有权限");
        return c;
    }

    private static boolean admin(Req r, Server s, String uid) { return r.db.can(s, uid, "audio_house_manage_other_send"); }

    /** RoomInfoBean: the room and the credentials the RTC stand-in joins with. */
    private static Map<String, Object> room(Req r, User u, Channel c) {
        Server s = r.db.servers.get(c.serverId);
        Voice v = c.voice.get(u.uid);
        Map<String, Object> b = r.db.userBean(u, s);
        return m("audio_room_id", "room_" + c.id, "rtmp", "", "sn", c.id + "_" + u.uid, "usign", usign(c, u),
                "uid", u.uid, "sw_id", u.num(), "sound", v == null ? "on" : v.sound, "mike", v == null ? "on" : v.mike, "icon", u.icon,
                "show_name", b.get("show_name"), "sound_key", "", "seat_key", "", "is_admin", admin(r, s, u.uid) ? 1 : 0, "type", c.type == 4 ? 2 : 1);
    }

    /** The user's signature for the room's media session, which the RTC scheduling server (Rtc) checks. */
    static String usign(Channel c, User u) {
        return Users.hex("SHA-256", c.id + ":" + u.uid + ":" + u.imToken);
    }

    private static List<Map<String, Object>> users(Req r, Channel c) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String uid : c.voice.keySet()) l.add(room(r, r.db.users.get(uid), c));
        return l;
    }

    private static void enter(Req r, User me, Channel c) {
        if (c.voice.containsKey(me.uid)) return;
        for (Channel o : r.db.channels.values()) if (o != c && o.voice.containsKey(me.uid)) exit(r, o, me.uid, "Left");
        c.voice.put(me.uid, new Voice());
        member(r, c, me.uid, "Join");
        audio(r, c, me, "Join");
    }

    private static void exit(Req r, Channel c, String uid, String action) {
        if (!c.voice.containsKey(uid)) return;
        member(r, c, uid, action);
        c.voice.remove(uid);
        audio(r, c, r.db.users.get(uid), "Left");
    }

    /** ZMChannelMember Join/Left to everyone who sees the channel. */
    private static void member(Req r, Channel c, String uid, String action) {
        User u = r.db.users.get(uid);
        Voice v = c.voice.get(uid);
        Server s = r.db.servers.get(c.serverId);
        Map<String, Object> content = m("action", action, "server_id", s.id, "channel_id", c.id, "target_id", uid, "data", m("uid", uid, "sn", c.id + "_" + uid,
                "sw_id", u.num(), "sound_state", v == null ? "on" : v.sound, "mike_state", v == null ? "on" : v.mike, "icon", u.icon, "nickname", u.nickname));
        for (Member m : s.live()) if (r.db.visible(c, m.uid)) r.emit(uid, m.uid, "ZM_ChannelMember", content);
    }

    /** ZMAudioChl Join/Left/Mike/Sound/Kick to the people in the room (and to the user concerned). */
    private static void audio(Req r, Channel c, User u, String action) {
        Map<String, Object> content = m("action", action, "server_id", c.serverId, "channel_id", c.id, "target_id", u.uid,
                "data", m("uid", u.uid, "sn", c.id + "_" + u.uid, "sw_id", u.num(), "mike_state", c.voice.containsKey(u.uid) ? c.voice.get(u.uid).mike : "",
                        "sound_state", c.voice.containsKey(u.uid) ? c.voice.get(u.uid).sound : ""));
        Set<String> to = new LinkedHashSet<>(c.voice.keySet());
        to.add(u.uid);
        r.emitAll(u.uid, to, "ZM_AudioChl", content);
    }

    private static Object kick(Req r, List<String> uids) {
        User me = r.me();
        Channel c = voiceChannel(r, me, r.need("server_id"));
        Server s = r.db.servers.get(c.serverId);
        if (!admin(r, s, me.uid)) throw new Fail(100004, "没有权限");
        for (String uid : uids) {
            if (!c.voice.containsKey(uid.trim()) || uid.trim().equals(s.owner)) continue;
            audio(r, c, r.db.users.get(uid.trim()), "Kick");
            exit(r, c, uid.trim(), "Left");
        }
        return m();
    }
}
