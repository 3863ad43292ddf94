// Part of the stand-in for the app's backend (see BackendServer): servers ("worlds"), their channels and
// channel groups, members, join requests, invites, bans, roles and permissions, rules, templates and search.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static backend.Store.m;

final class Servers {
    /** Templates: id, title, channel groups ("group:type title,type title;..."), roles ("title,color,description;..."). */
    private static final String[][] TEMPLATES = {
            {"game", "游戏开黑", "文字频道:1 综合,1 组队招募;语音频道:2 开黑语音", "队长,#FF6E00,组织开黑的核心玩家;萌新,#3BA55C,刚入坑的新玩家"},
            {"study", "学习打卡", "文字频道:1 综合,1 自习打卡;帖子频道:3 资料分享;语音频道:2 自习室", "学霸,#5865F2,乐于答疑的同学"},
            {"hobby", "兴趣交友", "文字频道:1 闲聊;帖子频道:3 作品展示;语音频道:2 聊天室", "创作者,#EB459E,分享作品的朋友"}};
    private static final String PLAIN = "文字频道:1 综合;语音频道:2 语音聊天";

    static void register(BackendServer b) {
        b.post("api/server/create", Servers::create);
        b.post("api/server/edit", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.need(s, me, "edit_server_title");
            if (r.s("title") != null && !r.s("title").isBlank()) s.title = r.s("title").trim();
            s.icon = r.upload("icon", r.upload("title_img", s.icon));
            s.cover = r.upload("cover", r.upload("bj_img", s.cover));
            s.intro = r.s("introduction", s.intro);
            s.publicSet = r.i("public_set", s.publicSet);
            s.joinSet = r.i("join_set", s.joinSet);
            String def = r.s("default_channel");
            if (def != null && !def.isEmpty()) s.defaultChannel = channel(r, s, def).id;
            s.ver = r.db.bump();
            toMembers(r, s, me.uid, "ZM_ServProfile", m("action", "Updated", "server_id", s.id, "target_id", s.id));
            return m();
        });
        b.post("api/server/del", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            if (!s.owner.equals(me.uid)) throw new Fail(100004, "没有权限");
            toMembers(r, s, me.uid, "ZM_ServProfile", m("action", "ServDismissed", "server_id", s.id, "target_id", s.id));
            long v = r.db.bump();
            for (Member m : s.live()) { m.left = true; m.ver = v; }
            s.dismissed = true;
            s.ver = v;
            return m();
        });
        b.get("api/server/info", r -> r.db.serverBean(server(r, r.need("server_id")), r.me().uid, true));
        b.get("api/user/server/info", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.member(s, me);
            return r.db.serverBean(s, me.uid, true);
        });
        b.get("api/user/server/basic", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            Channel c = r.db.channels.get(r.s("channel_id", ""));
            boolean joined = s.live(me.uid) != null;
            Map<String, Object> ch = c == null || !c.serverId.equals(s.id) ? null : m("channel_id", c.id, "title", c.title, "icon", c.icon,
                    "join", joined && r.db.visible(c, me.uid) ? 1 : 0, "auth", r.db.channelAuth(c, me.uid));
            return m("server_id", s.id, "title", s.title, "icon", s.icon, "introduction", s.intro, "join", joined ? 1 : 0,
                    "cover", s.cover.isEmpty() ? null : List.of(m("img", s.cover)), "channel", ch, "auth", r.db.serverAuth(s, me.uid));
        });
        b.get("api/user/server/server_channel/list", r -> {
            User me = r.me();
            Group g = group(r, r.need("channel_group_id"));
            r.db.member(r.db.servers.get(g.serverId), me);
            return r.db.groupBean(g, me.uid, true);
        });
        b.post("api/user/server/batch/server_channel/list", r -> {
            User me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            if (r.json != null && r.json.isJsonArray()) for (JsonElement e : r.json.getAsJsonArray()) {
                Group g = r.db.groups.get(str(e.getAsJsonObject(), "channel_group_id"));
                if (g != null && r.db.servers.get(g.serverId).live(me.uid) != null) l.add(r.db.groupBean(g, me.uid, true));
            }
            return l;
        });
        b.get("api/server/channel/list", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.member(s, me);
            List<Map<String, Object>> l = new ArrayList<>();
            for (String g : s.groups) l.add(r.db.groupBean(r.db.groups.get(g), me.uid, true));
            return BackendServer.page(l, "", l.size());
        });
        b.get("api/server/channels", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.member(s, me);
            List<String> text = new ArrayList<>(), audio = new ArrayList<>();
            for (Channel c : r.db.serverChannels(s)) if (r.db.visible(c, me.uid)) (c.type == 2 || c.type == 4 ? audio : text).add(c.id);
            return m("channel", text, "audio", audio);
        });
        b.get("api/user/server/channels", r -> {
            User me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Server s : mine(r, me)) {
                List<String> ids = new ArrayList<>();
                for (Channel c : r.db.serverChannels(s)) if (r.db.visible(c, me.uid)) ids.add(c.id);
                l.add(m("server_id", s.id, "channel", ids));
            }
            Map<String, Object> p = BackendServer.page(l, r.s("npt"), 50);
            return m("list", p.get("list"), "npt", p.get("npt"));
        });
        b.get("api/user/server/list", r -> {
            User me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Server s : mine(r, me)) l.add(r.db.serverBean(s, me.uid, false));
            return BackendServer.page(l, r.s("npt"), 50);
        });
        b.get("api/user/sync/server/list", r -> {
            User me = r.me();
            long v = BackendServer.version(r.s("version_code"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Server s : r.db.servers.values()) {
                Member m = s.members.get(me.uid);
                if (m != null && Math.max(m.ver, s.ver) > v && (v > 0 || !m.left && !s.dismissed)) l.add(r.db.serverBean(s, me.uid, false));
            }
            return m("server", l, "npt", "", "version_code", String.valueOf(r.db.ver));
        });
        b.get("api/user/server/index/list", r -> {
            User me = r.me();
            Map<String, Integer> order = new LinkedHashMap<>();
            for (Server s : mine(r, me)) order.put(s.id, s.members.get(me.uid).sort);
            return m("server", order);
        });
        b.post("api/user/server/sort/set", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.member(s, me);
            List<Server> list = new ArrayList<>(mine(r, me));
            list.remove(s);
            list.add(Math.max(0, Math.min(list.size(), r.i("target_sort", list.size()))), s);
            Map<String, Integer> order = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).members.get(me.uid).sort = i;
                order.put(list.get(i).id, i);
            }
            return order;
        });
        b.post("api/user/server/edit", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            Member m = r.db.member(s, me);
            m.msgRemind = r.i("msg_remind", m.msgRemind);
            String name = r.s("show_name");
            if (name != null && !name.equals(m.showName)) showName(r, s, me, m, name);
            return m();
        });
        b.post("api/server/user/showname", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            String uid = r.need("uid");
            if (!uid.equals(me.uid)) r.db.need(s, me, "edit_user_title");
            Member m = s.live(uid);
            if (m == null) throw new Fail(201002, "未加入世界");
            showName(r, s, me, m, r.s("show_name", ""));
            return m("process", 1);
        });
        b.post("api/user/server/quit", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.member(s, me);
            if (s.owner.equals(me.uid)) throw new Fail(201003, "你是世界的创建者，不能退出");
            leave(r, s, me.uid, "Left");
            return m();
        });
        b.post("api/server/user/join", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            if (s.live(me.uid) == null) {
                if (s.black.contains(me.uid) || s.joinSet == 3) throw new Fail(201006, "该世界暂不允许加入");
                if (s.joinSet == 2) {
                    apply(r, s, me);
                    throw new Fail(201006, "已提交加入申请，请等待审核");
                }
                join(r, s, me.uid);
            }
            return r.db.serverBean(s, me.uid, false);
        });
        b.post("api/server/join/pass", r -> {
            User me = r.me();
            Apply a = r.db.applies.get(r.need("apply_id"));
            if (a == null) throw new Fail(201007, "申请不存在");
            Server s = server(r, a.serverId);
            r.db.need(s, me, "manage_user");
            if (a.state != 0) throw new Fail(201008, "该申请已处理");
            boolean deny = r.i("is_deny", 0) == 1;
            a.state = deny ? 2 : 1;
            if (deny) r.emit("SysUsrMsg", a.uid, "ZM_SysMsg", sys("JoinReject", s, a.uid, "你加入「" + s.title + "」的申请未通过", a.id));
            else if (s.live(a.uid) == null && !s.black.contains(a.uid)) {
                join(r, s, a.uid);
                r.emit(me.uid, a.uid, "ZM_ServMember", m("action", "JoinAccept", "server_id", s.id, "target_id", a.uid, "channel_id", "", "data", m("uid", a.uid)));
            }
            return m("apply_id", a.id, "state", String.valueOf(a.state));
        });
        b.get("api/server/user/info", Servers::userInServer);
        b.post("api/server/member/management", r -> {
            User me = r.me();
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            Server s = server(r, str(body, "server_id"));
            r.db.need(s, me, "manage_role");
            JsonArray items = body.has("uid2role") ? body.getAsJsonArray("uid2role") : new JsonArray();
            for (JsonElement e : items) {
                Member m = s.live(str(e.getAsJsonObject(), "uid"));
                if (m == null) continue;
                Set<String> roles = new LinkedHashSet<>();
                for (JsonElement x : e.getAsJsonObject().getAsJsonArray("role")) roles.add(x.getAsString());
                roles.removeIf(id -> !s.roles.containsKey(id) || id.equals(Store.DEFAULT) || id.equals(Store.MANAGER) && !s.owner.equals(me.uid));
                if (!s.owner.equals(me.uid) && m.roles.contains(Store.MANAGER)) roles.add(Store.MANAGER);
                setRoles(r, s, me, m, roles);
            }
            return m();
        });
        b.get("api/server/sync/user/list", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.member(s, me);
            long v = BackendServer.version(r.s("version_code"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Member m : s.members.values()) if (Math.max(m.ver, r.db.users.get(m.uid).ver) > v) l.add(r.db.userBean(r.db.users.get(m.uid), s));
            return userResult(r, s, l, "");
        });
        b.get("api/server/ol/user", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.member(s, me);
            List<String> ids = new ArrayList<>();
            for (Member m : s.live()) if (r.db.users.get(m.uid).ol() == 0) ids.add(m.uid);
            Map<String, Object> p = BackendServer.page(ids, r.s("npt"), 200);
            return m("user", p.get("list"), "npt", p.get("npt"));
        });
        b.get("api/user/common/server/list", r -> {
            User me = r.me(), o = Users.user(r, r.need("show_uid"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Server s : mine(r, me)) if (s.live(o.uid) != null) l.add(r.db.serverBean(s, me.uid, false));
            return m("server", l);
        });
        b.post("api/server/kick", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            String uid = manageable(r, s, me, r.need("target_uid"));
            if (s.live(uid) == null) throw new Fail(201002, "对方未加入世界");
            leave(r, s, uid, "Kick");
            return "";
        });
        b.post("api/server/black/add", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            String uid = manageable(r, s, me, r.need("target_uid"));
            block(r, s, uid);
            return "";
        });
        b.post("api/server/block", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            block(r, s, manageable(r, s, me, r.need("uid")));
            return "";
        });
        b.post("api/server/black/remove", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.need(s, me, "manage_user");
            if (!s.black.remove(r.need("target_uid"))) throw new Fail(201009, "对方不在封禁列表中");
            return "";
        });
        b.get("api/server/black/list", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.need(s, me, "manage_user");
            List<Map<String, Object>> l = new ArrayList<>();
            for (String uid : s.black) {
                Map<String, Object> u = r.db.userBean(r.db.users.get(uid), null);
                u.put("server_id", s.id);
                l.add(u);
            }
            return userResult(r, s, l, "");
        });
        b.post("api/server/gag", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            Member m = s.live(manageable(r, s, me, r.need("uid")));
            if (m == null) throw new Fail(201002, "对方未加入世界");
            m.mutedUntil = r.i("gtype", 1) == 0 ? 0 : System.currentTimeMillis() + r.i("minute", 0) * Store.MIN;
            m.ver = r.db.bump();
            return "";
        });
        b.post("api/server/transfer", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            if (!s.owner.equals(me.uid)) throw new Fail(100004, "没有权限");
            Member to = s.live(r.need("target_uid"));
            if (to == null) throw new Fail(201002, "对方未加入世界");
            s.owner = to.uid;
            to.roles.add(Store.MANAGER);
            to.ver = s.members.get(me.uid).ver = s.ver = r.db.bump();
            for (Member m : s.live()) r.emit("SysUsrMsg", m.uid, "ZM_SysMsg", sys("OwnerChanged", s, to.uid, "「" + s.title + "」的创建者已变更", ""));
            return "";
        });
        // channels and channel groups
        b.post("api/server/channel/create", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.need(s, me, "manage_channel");
            int type = r.i("channel_type", 1);
            if (type < 1 || type > 4) throw new Fail(100002, "频道类型错误");
            String gid = r.s("channel_group_id", "");
            Group g = gid.isEmpty() ? r.db.groups.get(s.undefinedGroup()) : group(r, gid);
            if (!g.serverId.equals(s.id)) throw new Fail(202002, "频道分组不存在");
            Channel c = addChannel(r, s, g, type, r.need("title").trim());
            if (r.i("is_default", 0) == 1) s.defaultChannel = c.id;
            cmp(r, s, me.uid, "ChannelCreated", c.id, g.id);
            return m("channel_id", c.id, "channel", r.db.channelBean(c, me.uid), "server_id", s.id);
        });
        b.post("api/server/channel_group/create", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.need(s, me, "manage_channel");
            Group g = addGroup(r, s, r.need("title").trim());
            cmp(r, s, me.uid, "GroupCreated", "", g.id);
            return m("channel_group", r.db.groupBean(g, me.uid, true), "channel_group_id", g.id);
        });
        b.post("api/server/channel/edit", r -> {
            User me = r.me();
            Channel c = channel(r, null, r.need("id"));
            Server s = r.db.servers.get(c.serverId);
            editor(r, s, me);
            String acl = c.joinRole + "|" + c.msgRole + "|" + c.freeMike;
            int limit = c.limit;
            if (r.s("title") != null && !r.s("title").isBlank()) c.title = r.s("title").trim();
            c.joinRole = roles(r, s, "join_role", c.joinRole);
            c.msgRole = roles(r, s, "msg_role", c.msgRole);
            c.freeMike = roles(r, s, "audio_free_mike", c.freeMike);
            c.msgSpan = r.i("msg_span", c.msgSpan);
            c.limit = r.i("limit", c.limit);
            cmp(r, s, me.uid, acl.equals(c.joinRole + "|" + c.msgRole + "|" + c.freeMike) ? "ChannelUpdated" : "ChannelAclUpdated", c.id, c.groupId);
            if (limit != c.limit) toMembers(r, s, me.uid, "ZM_ChannelProfile", m("action", "AudioOptionChanged", "server_id", s.id,
                    "channel_id", c.id, "target_id", c.id, "data", m("limit", c.limit)));
            return m();
        });
        b.post("api/server/channel_group/edit", r -> {
            User me = r.me();
            Group g = group(r, r.need("id"));
            Server s = r.db.servers.get(g.serverId);
            editor(r, s, me);
            if (r.s("title") != null && !r.s("title").isBlank()) g.title = r.s("title").trim();
            g.joinRole = roles(r, s, "join_role", g.joinRole);
            g.msgRole = roles(r, s, "msg_role", g.msgRole);
            g.msgSpan = r.i("msg_span", g.msgSpan);
            cmp(r, s, me.uid, "GroupUpdated", "", g.id);
            return m();
        });
        b.post("api/server/channel/del", r -> {
            User me = r.me();
            String id = r.need("id");
            if (r.i("type", 3) == 2) {
                Group g = group(r, id);
                Server s = r.db.servers.get(g.serverId);
                r.db.need(s, me, "manage_channel");
                if (g.id.equals(s.undefinedGroup())) throw new Fail(202004, "默认分组不能删除");
                Group rest = r.db.groups.get(s.undefinedGroup());
                for (String c : g.channels) r.db.channels.get(c).groupId = rest.id;
                rest.channels.addAll(g.channels);
                s.groups.remove(g.id);
                r.db.groups.remove(g.id);
                cmp(r, s, me.uid, "GroupDeleted", "", g.id);
            } else {
                Channel c = channel(r, null, id);
                Server s = r.db.servers.get(c.serverId);
                r.db.need(s, me, "manage_channel");
                if (c.id.equals(s.defaultChannel)) throw new Fail(202003, "默认频道不能删除");
                r.db.groups.get(c.groupId).channels.remove(c.id);
                r.db.channels.remove(c.id);
                cmp(r, s, me.uid, "ChannelDeleted", c.id, c.groupId);
            }
            return "";
        });
        b.get("api/server/channel/info", r -> {
            User me = r.me();
            Channel c = channel(r, null, r.need("id"));
            r.db.member(r.db.servers.get(c.serverId), me);
            return r.db.channelBean(c, me.uid);
        });
        b.get("api/server/channel_group/info", r -> {
            User me = r.me();
            Group g = group(r, r.need("id"));
            r.db.member(r.db.servers.get(g.serverId), me);
            return r.db.groupBean(g, me.uid, true);
        });
        b.post("api/server/channel_group/sort", r -> {
            User me = r.me();
            List<String> ids = new ArrayList<>();
            for (JsonElement e : jsonArray(r.need("data"))) ids.add(str(e.getAsJsonObject(), "channel_group_id"));
            if (ids.isEmpty()) return "";
            Server s = r.db.servers.get(group(r, ids.get(0)).serverId);
            r.db.need(s, me, "manage_channel");
            ids.removeIf(id -> !s.groups.contains(id) || id.equals(s.undefinedGroup()));
            List<String> order = new ArrayList<>(List.of(s.undefinedGroup()));
            order.addAll(ids);
            for (String g : s.groups) if (!order.contains(g)) order.add(g);
            s.groups.clear();
            s.groups.addAll(order);
            cmp(r, s, me.uid, "GroupSorted", "", "");
            return "";
        });
        b.post("api/server/channel/sort", r -> {
            User me = r.me();
            JsonArray data = jsonArray(r.need("data"));
            Server s = null;
            for (JsonElement e : data) {
                Group g = group(r, str(e.getAsJsonObject(), "channel_group_id"));
                if (s == null) r.db.need(s = r.db.servers.get(g.serverId), me, "manage_channel");
                if (!g.serverId.equals(s.id)) throw new Fail(202002, "频道分组不存在");
                List<String> moved = new ArrayList<>();
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("channel")) moved.add(channel(r, s, str(c.getAsJsonObject(), "channel_id")).id);
                for (String x : s.groups) r.db.groups.get(x).channels.removeAll(moved);
                g.channels.addAll(0, moved);
                for (String c : moved) r.db.channels.get(c).groupId = g.id;
            }
            if (s != null) cmp(r, s, me.uid, "ChannelSorted", "", "");
            return "";
        });
        b.get("api/server/channel/user", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            Channel c = channel(r, s, r.need("channel_id"));
            r.db.member(s, me);
            String limit = r.db.joinRole(c);
            List<String> users = new ArrayList<>();
            if (!limit.isEmpty()) for (Member m : s.live()) if (r.db.visible(c, m.uid)) users.add(m.uid);
            return m("server_id", s.id, "channel_id", c.id, "type", limit.isEmpty() ? "all" : "limit", "user", users);
        });
        // rules
        b.get("api/server/specification/info", r -> {
            r.me();
            Server s = server(r, r.need("server_id"));
            return m("server_id", s.id, "spec_open", s.specOpen, "spec", s.spec);
        });
        b.post("api/server/specification/edit", r -> {
            User me = r.me();
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            Server s = server(r, str(body, "server_id"));
            r.db.need(s, me, "edit_server_title");
            if (body.has("spec") && body.get("spec").isJsonArray()) {
                s.spec = new ArrayList<>();
                s.audit = new ArrayList<>();
                for (JsonElement e : body.getAsJsonArray("spec")) {
                    s.spec.add(e.getAsString());
                    s.audit.add(e.getAsString().isBlank() ? 2 : 1);
                }
                for (Member m : s.members.values()) m.specRead = false;
            }
            if (body.has("spec_open") && !body.get("spec_open").isJsonNull()) s.specOpen = body.get("spec_open").getAsInt();
            return m("audit", s.audit);
        });
        b.post("api/server/specification/set_status", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            Member m = r.db.member(s, me);
            if (r.s("spec_read") != null) m.specRead = r.i("spec_read", 1) == 1;
            if (r.s("spec_open") != null) {
                r.db.need(s, me, "edit_server_title");
                s.specOpen = r.i("spec_open", s.specOpen);
            }
            return m();
        });
        // invites, public page, templates and search
        b.get("api/invite/server/code", r -> {
            User me = r.me();
            Server s = server(r, r.need("server_id"));
            r.db.member(s, me);
            Channel c = r.db.channels.get(r.s("channel_id", ""));
            return invite(r, s, me, c != null && c.serverId.equals(s.id) ? c.id : s.defaultChannel, "");
        });
        b.post("api/invite/join/server", r -> {
            User me = r.me();
            Invite i = r.db.invites.get(code(r.need("code")));
            if (i == null) throw new Fail(201010, "邀请链接无效");
            Server s = server(r, i.serverId());
            if (s.live(me.uid) == null) {
                if (s.black.contains(me.uid) || s.joinSet == 3) throw new Fail(201006, "该世界暂不允许加入");
                join(r, s, me.uid);
            }
            return publicBean(r, s, me, i);
        });
        b.get("api/server/public/info", r -> {
            User me = r.me();
            String code = code(r.s("code", ""));
            Invite i = code.isEmpty() ? null : r.db.invites.get(code);
            if (!code.isEmpty() && i == null) throw new Fail(201010, "邀请链接无效");
            return publicBean(r, server(r, i != null ? i.serverId() : r.need("server_id")), me, i);
        });
        b.get("api/server/template/category", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String[] t : TEMPLATES) l.add(m("id", t[0], "title", t[1], "icon", ""));
            return m("verified_name_id", 1, "diy_url", "", "template", l);
        });
        b.get("api/server/template/details", r -> {
            String[] t = template(r.need("template_id"));
            if (t == null) throw new Fail(201011, "模板不存在");
            List<Map<String, Object>> groups = new ArrayList<>();
            String[] gs = t[2].split(";");
            for (int i = 0; i < gs.length; i++) {
                String[] g = gs[i].split(":");
                List<Map<String, Object>> chans = new ArrayList<>();
                String gid = t[0] + "_" + i;
                for (String c : g[1].split(",")) chans.add(m("server_id", "", "channel_group_id", gid, "channel_id", gid + "_" + chans.size(),
                        "title", c.substring(2), "icon", "", "msg_span", 0, "limit", 0, "default", 0, "channel_type", Integer.parseInt(c.substring(0, 1)), "position", chans.size() + 1));
                groups.add(m("server_id", "", "channel_group_id", gid, "title", g[0], "npt", "", "join_role", "", "msg_role", "", "msg_span", 0, "position", i + 1, "channel", chans));
            }
            List<Map<String, Object>> roles = new ArrayList<>();
            for (String x : t[3].split(";")) { String[] p = x.split(","); roles.add(m("class_name", p[0], "class_color", p[1], "class_describe", p[2])); }
            return m("channel_details", groups, "role_introduction", roles);
        });
        b.get("api/search/recommend/tab", r -> {
            List<Map<String, Object>> l = new ArrayList<>(List.of(m("id", "all", "title", "推荐")));
            for (String[] t : TEMPLATES) l.add(m("id", t[0], "title", t[1]));
            return m("tabs", l);
        });
        b.get("api/search/recommend/server", r -> {
            User me = r.me();
            String tab = r.s("tab", "all");
            return search(r, me, s -> s.publicSet == 2 && (tab.isEmpty() || tab.equals("all") || tab.equals(s.template)));
        });
        b.get("api/search/server", r -> {
            User me = r.me();
            String wd = r.s("wd", "").trim().toLowerCase();
            return search(r, me, s -> s.publicSet >= 1 && !wd.isEmpty() && (s.title.toLowerCase().contains(wd) || s.id.equals(wd)));
        });
        b.get("api/search/channel/user/list", r -> {
            User me = r.me();
            Channel c = channel(r, null, r.need("channel_id"));
            Server s = r.db.servers.get(c.serverId);
            r.db.member(s, me);
            String wd = r.s("wd", "").toLowerCase();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Member m : s.live()) {
                Map<String, Object> u = r.db.userBean(r.db.users.get(m.uid), s);
                if (r.db.visible(c, m.uid) && (u.get("show_name") + " " + u.get("nickname")).toLowerCase().contains(wd)) l.add(u);
            }
            return m("list", l);
        });
        Roles.register(b);
    }

    // ---- lookups

    static Server server(Req r, String id) {
        Server s = r.db.servers.get(id);
        if (s == null || s.dismissed) throw new Fail(201001, "世界不存在");
        return s;
    }

    /** A channel by id, of server s when s is given. */
    static Channel channel(Req r, Server s, String id) {
        Channel c = r.db.channels.get(id);
        if (c == null || s != null && !c.serverId.equals(s.id) || r.db.servers.get(c.serverId).dismissed) throw new Fail(202001, "频道不存在");
        return c;
    }

    static Group group(Req r, String id) {
        Group g = r.db.groups.get(id);
        if (g == null || r.db.servers.get(g.serverId).dismissed) throw new Fail(202002, "频道分组不存在");
        return g;
    }

    static List<Server> mine(Req r, User u) {
        return r.db.servers.values().stream().filter(s -> !s.dismissed && s.live(u.uid) != null)
                .sorted(Comparator.comparingInt(s -> s.members.get(u.uid).sort)).toList();
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static JsonArray jsonArray(String s) {
        JsonElement e = BackendServer.GSON.fromJson(s, JsonElement.class);
        if (e == null || !e.isJsonArray()) throw new Fail(100002, "参数错误 data");
        return e.getAsJsonArray();
    }

    private static String[] template(String id) {
        for (String[] t : TEMPLATES) if (t[0].equals(id)) return t;
        return null;
    }

    /** The invite code in what the user pasted: a bare code or a link ending in it. */
    private static String code(String link) {
        String s = link.trim().replaceFirst("[?#].*$", "").replaceFirst("/+$", "");
        return s.substring(s.lastIndexOf('/') + 1);
    }

    // ---- changes

    private static Object create(Req r) {
        User me = r.me();
        Store db = r.db;
        Server s = new Server(db.id(), me.uid, r.need("title").trim());
        s.icon = r.upload("icon", r.upload("image", ""));
        s.cover = r.upload("cover", r.upload("bj_img", ""));
        s.intro = r.s("introduction", "");
        s.publicSet = r.i("public_set", 1);
        String[] t = template(r.s("template_id", ""));
        s.template = t == null ? "" : t[0];
        s.roles.put(Store.MANAGER, new Role(Store.MANAGER, "管理员", "#000000", -1));
        Role everyone = new Role(Store.DEFAULT, "全体成员", "", Integer.MAX_VALUE);
        everyone.perms.addAll(Store.DEFAULT_PERMS);
        s.roles.put(Store.DEFAULT, everyone);
        if (t != null) for (String x : t[3].split(";")) {
            String[] p = x.split(",");
            Role role = new Role(db.id(), p[0], p[1], s.roles.size() - 1);
            role.perms.addAll(Store.DEFAULT_PERMS);
            s.roles.put(role.id, role);
        }
        db.servers.put(s.id, s);
        Group undefined = new Group(s.undefinedGroup(), s.id, "");
        db.groups.put(undefined.id, undefined);
        s.groups.add(undefined.id);
        String first = null;
        for (String g : (t == null ? PLAIN : t[2]).split(";")) {
            String[] p = g.split(":");
            Group group = addGroup(r, s, p[0]);
            if (first == null) first = group.id;
            for (String c : p[1].split(",")) {
                Channel ch = addChannel(r, s, group, Integer.parseInt(c.substring(0, 1)), c.substring(2));
                if (s.defaultChannel.isEmpty() && ch.type == 1) s.defaultChannel = ch.id;
            }
        }
        join(r, s, me.uid);
        s.members.get(me.uid).roles.add(Store.MANAGER);
        s.ver = db.bump();
        r.emit(me.uid, me.uid, "ZM_ServProfile", m("action", "ServCreated", "server_id", s.id, "target_id", s.id));
        return m("server_id", s.id, "invite", invite(r, s, me, s.defaultChannel, ""), "channel_group_id", first, "server", db.serverBean(s, me.uid, true));
    }

    private static Group addGroup(Req r, Server s, String title) {
        Group g = new Group(r.db.id(), s.id, title);
        r.db.groups.put(g.id, g);
        s.groups.add(g.id);
        return g;
    }

    private static Channel addChannel(Req r, Server s, Group g, int type, String title) {
        Channel c = new Channel(r.db.id(), s.id, g.id, type, title);
        r.db.channels.put(c.id, c);
        g.channels.add(c.id);
        return c;
    }

    static void join(Req r, Server s, String uid) {
        int sort = mine(r, r.db.users.get(uid)).stream().mapToInt(x -> x.members.get(uid).sort + 1).max().orElse(0);
        Member m = s.members.computeIfAbsent(uid, Member::new);
        m.left = false;
        m.roles.clear();
        m.showName = "";
        m.specRead = false;
        m.sort = sort;
        m.ver = r.db.bump();
        User u = r.db.users.get(uid);
        toMembers(r, s, uid, "ZM_ServMember", m("action", "Join", "server_id", s.id, "target_id", uid, "channel_id", "",
                "data", m("uid", uid, "nickname", u.nickname, "icon", u.icon)));
        r.emit(uid, uid, "ZM_UserProfile", m("action", "ServListChanged", "target_id", uid, "data", m()));
    }

    /** A member leaves (action "Left") or is removed ("Kick"). */
    static void leave(Req r, Server s, String uid, String action) {
        Member m = s.members.get(uid);
        Map<String, Object> msg = m("action", "Left", "server_id", s.id, "target_id", uid, "channel_id", "", "data", m("uid", uid, "kick", action.equals("Kick") ? 1 : 0));
        toMembers(r, s, "", "ZM_ServMember", msg);
        m.left = true;
        m.roles.clear();
        m.ver = r.db.bump();
        for (Channel c : r.db.serverChannels(s)) c.voice.remove(uid);
        r.emit(uid, uid, "ZM_UserProfile", m("action", "ServListChanged", "target_id", uid, "data", m()));
    }

    private static void apply(Req r, Server s, User me) {
        for (Apply a : r.db.applies.values()) if (a.serverId.equals(s.id) && a.uid.equals(me.uid) && a.state == 0) return;
        Apply a = new Apply();
        a.id = r.db.id();
        a.serverId = s.id;
        a.uid = me.uid;
        r.db.applies.put(a.id, a);
        for (Member m : s.live()) if (r.db.can(s, m.uid, "manage_user"))
            r.emit("SysUsrMsg", m.uid, "ZM_SysMsg", sys("JoinRequest", s, me.uid, me.nickname + " 申请加入「" + s.title + "」", a.id));
    }

    private static void block(Req r, Server s, String uid) {
        s.black.add(uid);
        if (s.live(uid) != null) leave(r, s, uid, "Kick");
        r.emit("SysUsrMsg", uid, "ZM_SysMsg", sys("Blocked", s, uid, "你已被移出「" + s.title + "」", ""));
    }

    private static void showName(Req r, Server s, User me, Member m, String name) {
        m.showName = name.trim();
        m.ver = r.db.bump();
        toMembers(r, s, me.uid, "ZM_ServMember", m("action", "TitleUpdated", "server_id", s.id, "target_id", m.uid, "channel_id", "",
                "data", m("uid", m.uid, "show_name", m.showName)));
    }

    static void setRoles(Req r, Server s, User me, Member m, Set<String> roles) {
        m.roles.clear();
        m.roles.addAll(roles);
        m.ver = r.db.bump();
        toMembers(r, s, me.uid, "ZM_ServMember", m("action", "RoleUpdated", "server_id", s.id, "target_id", m.uid, "channel_id", "",
                "data", m("uid", m.uid, "roles", new ArrayList<>(roles))));
    }

    /** The target of a member action: not the caller, not the owner, and the caller may manage users. */
    private static String manageable(Req r, Server s, User me, String uid) {
        r.db.need(s, me, "manage_user");
        if (uid.equals(s.owner) || uid.equals(me.uid)) throw new Fail(100004, "没有权限");
        Users.user(r, uid);
        return uid;
    }

    private static void editor(Req r, Server s, User me) {
        r.db.member(s, me);
        if (!r.db.can(s, me.uid, "manage_channel") && !r.db.can(s, me.uid, "edit_channel")) throw new Fail(100004, "没有权限");
    }

    /** A role list parameter (comma-joined role ids) when present, keeping only roles of the server. */
    private static String roles(Req r, Server s, String k, String old) {
        String v = r.s(k);
        if (v == null) return old;
        List<String> ids = new ArrayList<>();
        for (String id : v.split(",")) if (s.roles.containsKey(id.trim())) ids.add(id.trim());
        return String.join(",", ids);
    }

    // ---- replies and events

    static void toMembers(Req r, Server s, String from, String objectName, Map<String, Object> content) {
        for (Member m : s.live()) r.emit(from.isEmpty() ? m.uid : from, m.uid, objectName, content);
    }

    private static void cmp(Req r, Server s, String from, String action, String channelId, String groupId) {
        s.ver = r.db.bump();
        toMembers(r, s, from, "ZM_ServCmp", m("action", action, "server_id", s.id, "channel_id", channelId, "target_id", groupId, "data", m()));
    }

    static Map<String, Object> sys(String action, Server s, String target, String msg, String applyId) {
        return m("action", action, "server_id", s.id, "target_id", target, "msg", msg, "data", m("apply_id", applyId));
    }

    static Map<String, Object> invite(Req r, Server s, User me, String channelId, String postId) {
        Invite i = r.db.invites.values().stream().filter(x -> x.serverId().equals(s.id) && x.inviter().equals(me.uid)
                && x.channelId().equals(channelId) && x.postId().equals(postId)).findFirst().orElse(null);
        if (i == null) {
            String code;
            do code = Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 2_176_782_336L, 36); while (r.db.invites.containsKey(code));
            i = new Invite(code, s.id, channelId, me.uid, postId);
            r.db.invites.put(code, i);
        }
        return m("code", i.code(), "url", r.db.base + (postId.isEmpty() ? "invite/" : "post/") + i.code());
    }

    /** The page of a server for someone who may not be a member: public channels only, plus the invite's channel. */
    private static Map<String, Object> publicBean(Req r, Server s, User me, Invite i) {
        Map<String, Object> b = r.db.serverBean(s, me.uid, false);
        if (s.live(me.uid) == null) {
            List<Map<String, Object>> chans = new ArrayList<>();
            for (Channel c : r.db.serverChannels(s)) if (r.db.joinRole(c).isEmpty()) chans.add(r.db.channelBean(c, me.uid));
            b.put("channel", chans);
            b.put("channel_num", chans.size());
        }
        Channel c = i == null ? null : r.db.channels.get(i.channelId());
        if (c != null) b.put("invite_channel", r.db.channelBean(c, me.uid));
        return b;
    }

    private static Map<String, Object> userResult(Req r, Server s, List<Map<String, Object>> users, String npt) {
        List<Map<String, Object>> roles = new ArrayList<>();
        for (Role x : r.db.sortedRoles(s)) {
            Map<String, Boolean> p = new TreeMap<>();
            for (String k : x.id.equals(Store.MANAGER) ? Store.ROLE_KEYS : x.perms) p.put(k, true);
            roles.add(m("role_id", x.id, "role_title", x.title, "role_color", x.color, "permissionMap", p, "user_num", r.db.roleItem(s, x).get("user_num")));
        }
        return m("user_num", s.live().size(), "ol_num", s.live().stream().filter(m -> r.db.users.get(m.uid).ol() == 0).count(),
                "role_group", roles, "user", users, "npt", npt, "version_code", String.valueOf(r.db.ver));
    }

    private static Object userInServer(Req r) {
        User me = r.me(), o = Users.user(r, r.need("show_uid"));
        Server s = server(r, r.need("server_id"));
        Member m = s.live(o.uid);
        Map<String, Object> u = r.db.userBean(o, s);
        Store.Friend f = me.friends.get(o.uid);
        return m("uid", o.uid, "show_name", u.get("show_name"), "seq", String.valueOf(o.num()), "nickname", o.nickname, "area", o.area,
                "ol_status", o.ol(), "gender", o.gender, "icon", o.icon, "friend", f == null || f.gone ? 0L : f.since, "server_id", s.id,
                "role_id", u.get("role_id"), "status", m == null ? 1 : 0, "version_code", u.get("version_code"), "ban", me.banned.contains(o.uid) ? 1 : 0,
                "signature", o.signature, "remark", f == null ? "" : f.remark, "user_type", 0, "banner_color", o.bannerColor,
                "role", m == null ? List.of() : r.db.roleItems(s, m.roles),
                "manage_user", m != null && !o.uid.equals(me.uid) && !o.uid.equals(s.owner) && r.db.can(s, me.uid, "manage_user") ? 1 : 0);
    }

    private static Object search(Req r, User me, java.util.function.Predicate<Server> p) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Server s : r.db.servers.values()) if (!s.dismissed && p.test(s)) l.add(r.db.serverBean(s, me.uid, false));
        Map<String, Object> page = BackendServer.page(l, r.s("npt"), 20);
        // No cursor after the last page: the discover list's paging takes the cursor as the next page's key.
        return m("list", page.get("list"), "npt", "".equals(page.get("npt")) ? null : page.get("npt"));
    }
}
