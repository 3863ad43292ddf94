// Part of the stand-in for the app's backend (see BackendServer): posts in post channels (type 3), their
// reactions, comments, replies and likes, reports, share links and the user's own posts and comments.
// The app writes posts in an external H5 editor whose endpoints it does not show; api/server/postchannel/post
// (post_id to edit, server_id, channel_id, title, content, medias as JSON) stands in for them.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.*;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.*;

import static backend.Store.m;

final class Posts {
    static void register(BackendServer b) {
        b.post("api/server/postchannel/post", r -> {
            User me = r.me();
            Channel c = postChannel(r, me);
            Server s = r.db.servers.get(c.serverId);
            if (!r.db.channelAuth(c, me.uid).containsKey("send_post")) throw new Fail(100004, "没有权限");
            String id = r.s("post_id", "");
            Post p = id.isEmpty() ? new Post() : post(r, id);
            if (id.isEmpty()) {
                p.id = r.db.id();
                p.serverId = s.id;
                p.channelId = c.id;
                p.from = me.uid;
                r.db.posts.put(p.id, p);
            } else if (!p.from.equals(me.uid)) throw new Fail(100004, "没有权限");
            p.title = r.s("title", p.title);
            p.content = r.s("content", p.content);
            if (r.s("medias") != null) p.medias = medias(r.s("medias"));
            p.updated = System.currentTimeMillis();
            // The app takes a new post's server and channel from the message's target and channel.
            String json = BackendServer.GSON.toJson(m("action", "post", "server_id", s.id, "channel_id", c.id, "target_id", p.id,
                    "data", m("uid", me.uid, "nickname", me.nickname)));
            if (id.isEmpty()) r.pending.add(() -> BackendServer.events.send(me.uid, s.id, ServerEvents.ULTRA_GROUP, c.id, "ZM_NewPost", json));
            return postBean(r, p, me);
        });
        b.get("api/server/postchannel/list", r -> {
            User me = r.me();
            Channel c = postChannel(r, me);
            List<Post> l = new ArrayList<>();
            for (Post p : r.db.posts.values()) if (!p.deleted && p.channelId.equals(c.id)) l.add(p);
            Comparator<Post> newest = Comparator.comparingLong(p -> -p.created);
            l.sort(("hot".equals(r.s("sort_type")) || "score".equals(r.s("sort_type"))) ? Comparator.comparingInt((Post p) -> -score(r, p)).thenComparing(newest) : newest);
            return page(r, l, p -> postBean(r, p, me));
        });
        b.get("api/server/postchannel/info", r -> {
            User me = r.me();
            Post p = readable(r, me, r.need("post_id"));
            User a = r.db.users.get(p.from);
            Map<String, Object> u = r.db.userBean(a, r.db.servers.get(p.serverId));
            return m("post_id", p.id, "title", p.title, "content", p.content, "create_time", p.created, "medias", p.medias,
                    "server_id", p.serverId, "channel_id", p.channelId, "status", 1, "is_delete", 0, "from_id", p.from,
                    "from_user", m("uid", a.uid, "nickname", a.nickname, "show_name", u.get("show_name"), "icon", a.icon, "status", 0,
                            "main_role_color", u.get("main_role_color")),
                    "reactions", reactions(p.reactions, me), "comments", m("total_count", comments(r, p, null).size()));
        });
        b.post("api/server/postchannel/delete", r -> {
            User me = r.me();
            Post p = post(r, r.need("post_id"));
            Server s = r.db.servers.get(p.serverId);
            if (!p.from.equals(me.uid) && !r.db.can(s, me.uid, "manage_msg")) throw new Fail(100004, "没有权限");
            p.deleted = true;
            if (!p.from.equals(me.uid)) r.emit("SysUsrMsg", p.from, "ZM_PostEventNtf", ntf(r, p, me, 7));
            return m();
        });
        b.post("api/server/postchannel/reaction", r -> {
            User me = r.me();
            Post p = member(r, me, r.need("post_id"));
            String key = r.need("reaction_key");
            Set<String> who = p.reactions.computeIfAbsent(key, k -> new LinkedHashSet<>());
            if (r.i("reaction_type", 1) == 1) {
                if (who.add(me.uid) && !p.from.equals(me.uid)) r.emit("POST_REACTION_USER", p.from, "ZM_PostEventNtf", ntf(r, p, me, 3));
            } else who.remove(me.uid);
            if (who.isEmpty()) p.reactions.remove(key);
            return m("post_id", p.id, "reactions", reactions(p.reactions, me));
        });
        b.post("api/server/postchannel/comment/post", r -> {
            User me = r.me();
            Post p = member(r, me, r.need("post_id"));
            Channel c = r.db.channels.get(p.channelId);
            if (!r.db.channelAuth(c, me.uid).containsKey("reply_post")) throw new Fail(100004, "没有权限");
            Comment x = new Comment();
            x.id = r.db.id();
            x.postId = p.id;
            x.from = me.uid;
            x.content = r.s("content", "");
            x.medias = medias(r.s("medias", ""));
            if (x.content.isBlank() && x.medias.isEmpty()) throw new Fail(100002, "评论内容不能为空");
            String parent = r.s("parent_comment_id", "");
            if (!parent.isEmpty()) {
                Comment up = comment(r, parent);
                if (!up.postId.equals(p.id)) throw new Fail(206002, "评论不存在");
                x.parentId = up.parentId.isEmpty() ? up.id : up.parentId;
                x.targetUid = r.s("target_uid", up.from);
            }
            r.db.comments.put(x.id, x);
            String to = x.targetUid.isEmpty() ? p.from : x.targetUid;
            if (!to.equals(me.uid)) r.emit("POST_COMMENT_USER", to, "ZM_PostEventNtf", ntf(r, p, me, x.targetUid.isEmpty() ? 0 : 1));
            Map<String, Object> u = r.db.userBean(me, r.db.servers.get(p.serverId));
            return m("comment_id", x.id, "create_time", x.created, "nickname", me.nickname, "show_name", u.get("show_name"),
                    "main_role_color", u.get("main_role_color"), "icon", me.icon);
        });
        b.post("api/server/postchannel/comment/delete", r -> {
            User me = r.me();
            Comment x = comment(r, r.need("comment_id"));
            Post p = post(r, x.postId);
            if (!x.from.equals(me.uid) && !p.from.equals(me.uid) && !r.db.can(r.db.servers.get(p.serverId), me.uid, "manage_msg"))
                throw new Fail(100004, "没有权限");
            x.deleted = true;
            return m();
        });
        b.post("api/server/postchannel/comment/reaction", r -> {
            User me = r.me();
            Comment x = comment(r, r.need("comment_id"));
            Post p = member(r, me, x.postId);
            if (r.i("reaction_type", 1) == 1) {
                if (x.likes.add(me.uid) && !x.from.equals(me.uid)) r.emit("POST_REACTION_USER", x.from, "ZM_PostEventNtf", ntf(r, p, me, 4));
            } else x.likes.remove(me.uid);
            return m("comment_id", x.id, "reactions", like(x, me));
        });
        b.get("api/server/postchannel/comment/list", r -> {
            User me = r.me();
            Post p = readable(r, me, r.need("post_id"));
            List<Comment> l = comments(r, p, r.s("parent_comment_id", ""));
            if (r.i("order", 0) == 1) Collections.reverse(l);
            if (r.s("start_time") == null) return page(r, l, x -> commentBean(r, x, me, true));
            // The overload with start_time answers PostChannelCommentBean, flat items from that time on.
            long from = r.i("start_time", 0);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Comment x : l) if (x.created >= from && items.size() < r.i("count", 50)) items.add(commentItem(r, x, p));
            return m("list", items, "comment_count", l.size());
        });
        b.post("api/server/postchannel/user/conf", r -> {
            User me = r.me();
            Channel c = postChannel(r, me);
            c.postPush.put(me.uid, r.i("post_push_type", 0));
            return m();
        });
        b.post("api/server/postchannel/report", r -> report(r, post(r, r.need("post_id")), ""));
        b.post("api/server/postchannel/comment/report", r -> report(r, post(r, r.need("post_id")), comment(r, r.need("comment_id")).id));
        b.get("api/server/postchannel/shareinfo", r -> {
            User me = r.me();
            Post p = readable(r, me, r.need("post_id"));
            return Servers.invite(r, r.db.servers.get(p.serverId), me, p.channelId, p.id);
        });
        b.get("api/user/post/list", r -> {
            User me = r.me();
            List<Post> l = new ArrayList<>();
            for (Post p : r.db.posts.values()) if (!p.deleted && p.from.equals(me.uid) && !r.db.servers.get(p.serverId).dismissed) l.add(0, p);
            return page(r, l, p -> postBean(r, p, me));
        });
        b.get("api/user/postcomment/list", r -> {
            User me = r.me();
            List<Comment> l = new ArrayList<>();
            for (Comment x : r.db.comments.values()) if (!x.deleted && x.from.equals(me.uid) && !r.db.posts.get(x.postId).deleted) l.add(0, x);
            return page(r, l, x -> {
                Map<String, Object> c = commentBean(r, x, me, false);
                c.put("post", postBean(r, r.db.posts.get(x.postId), me));
                return c;
            });
        });
    }

    // ---- lookups

    private static Post post(Req r, String id) {
        Post p = r.db.posts.get(id);
        if (p == null || p.deleted || r.db.servers.get(p.serverId).dismissed || !r.db.channels.containsKey(p.channelId)) throw new Fail(211006, "帖子不存在");
        return p;
    }

    private static Comment comment(Req r, String id) {
        Comment x = r.db.comments.get(id);
        if (x == null || x.deleted) throw new Fail(206002, "评论不存在");
        return x;
    }

    /** The post channel named by server_id and channel_id, which the caller must be able to see as a member. */
    private static Channel postChannel(Req r, User me) {
        Server s = Servers.server(r, r.need("server_id"));
        Channel c = Servers.channel(r, s, r.need("channel_id"));
        r.db.member(s, me);
        if (!r.db.visible(c, me.uid)) throw new Fail(100004, "没有权限");
        if (c.type != 3) throw new Fail(202005, "不是帖子频道");
        return c;
    }

    /** A post anyone may read when its channel is open to all members; otherwise members who see the channel. */
    private static Post readable(Req r, User me, String id) {
        Post p = post(r, id);
        Channel c = r.db.channels.get(p.channelId);
        if (!r.db.joinRole(c).isEmpty() && !(r.db.servers.get(p.serverId).live(me.uid) != null && r.db.visible(c, me.uid))) throw new Fail(100004, "没有权限");
        return p;
    }

    private static Post member(Req r, User me, String id) {
        Post p = readable(r, me, id);
        r.db.member(r.db.servers.get(p.serverId), me);
        return p;
    }

    private static List<Comment> comments(Req r, Post p, String parent) {
        List<Comment> l = new ArrayList<>();
        for (Comment x : r.db.comments.values()) if (!x.deleted && x.postId.equals(p.id) && (parent == null || x.parentId.equals(parent))) l.add(x);
        return l;
    }

    private static int score(Req r, Post p) {
        return comments(r, p, null).size() + p.reactions.values().stream().mapToInt(Set::size).sum();
    }

    private static List<Map<String, Object>> medias(String json) {
        if (json == null || json.isBlank()) return new ArrayList<>();
        JsonElement e = BackendServer.GSON.fromJson(json, JsonElement.class);
        if (e == null || !e.isJsonArray()) throw new Fail(100002, "参数错误 medias");
        return BackendServer.GSON.fromJson(e, new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    // ---- views

    private static <T> Map<String, Object> page(Req r, List<T> l, java.util.function.Function<T, Map<String, Object>> view) {
        // A count of 0 (the post detail screen sends it) asks for the default page size.
        int count = r.i("count", 20);
        Map<String, Object> p = BackendServer.page(l, r.s("npt"), count > 0 ? count : 20);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object x : (List<?>) p.get("list")) out.add(view.apply((T) x));
        p.put("list", out);
        return p;
    }

    private static List<Map<String, Object>> reactions(Map<String, Set<String>> all, User me) {
        List<Map<String, Object>> l = new ArrayList<>();
        all.forEach((k, who) -> l.add(m("count", who.size(), "name", k, "is_mine_trigger", who.contains(me.uid))));
        return l;
    }

    private static Map<String, Object> like(Comment x, User me) {
        return m("count", x.likes.size(), "name", "like", "is_mine_trigger", x.likes.contains(me.uid));
    }

    static Map<String, Object> postBean(Req r, Post p, User me) {
        Server s = r.db.servers.get(p.serverId);
        Channel c = r.db.channels.get(p.channelId);
        List<Map<String, Object>> head = new ArrayList<>();
        List<Comment> top = comments(r, p, "");
        for (Comment x : top.subList(0, Math.min(2, top.size()))) head.add(commentBean(r, x, me, false));
        // Lists show a post's text (the detail's info has its HTML).
        return m("post_id", p.id, "title", p.title, "content", p.content.replaceAll("<[^>]*>", ""), "medias", p.medias, "server_id", p.serverId, "channel_id", p.channelId,
                "create_time", p.created, "update_time", p.updated, "status", 1, "is_delete", p.deleted ? 1 : 0, "from_id", p.from,
                "from_user", r.db.userBean(r.db.users.get(p.from), s), "reactions", reactions(p.reactions, me),
                "comments", m("total_count", String.valueOf(comments(r, p, null).size()), "list", head),
                "channel", m("channel_id", p.channelId, "channel_name", c == null ? "" : c.title), "server", m("server_id", s.id, "server_name", s.title));
    }

    private static Map<String, Object> commentBean(Req r, Comment x, User me, boolean children) {
        Server s = r.db.servers.get(r.db.posts.get(x.postId).serverId);
        User target = r.db.users.get(x.targetUid);
        Map<String, Object> c = m("comment_id", x.id, "parent_comment_id", x.parentId, "from_id", x.from, "status", 1, "liked", like(x, me),
                "from_user", r.db.userBean(r.db.users.get(x.from), s), "content", x.content, "create_time", x.created,
                "target_user", target == null ? null : r.db.userBean(target, s), "medias", x.medias, "target_uid", x.targetUid,
                "is_delete", x.deleted ? 1 : 0, "post_id", x.postId);
        if (children && x.parentId.isEmpty()) {
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Comment y : comments(r, r.db.posts.get(x.postId), x.id)) replies.add(commentBean(r, y, me, false));
            Map<String, Object> p = BackendServer.page(replies, "", 3);
            c.put("child_comments", p);
        }
        return c;
    }

    private static Map<String, Object> commentItem(Req r, Comment x, Post p) {
        User a = r.db.users.get(x.from), t = r.db.users.get(x.targetUid);
        List<Map<String, Object>> medias = new ArrayList<>();
        for (Map<String, Object> md : x.medias) medias.add(m("type", md.get("type"), "url", md.get("url") == null ? List.of() : List.of(String.valueOf(md.get("url")))));
        return m("post_id", p.id, "comment_id", x.id, "parent_comment_id", x.parentId, "content", x.content, "medias", medias,
                "like_count", x.likes.size(), "create_time", x.created, "update_time", x.created, "status", 1, "is_delete", 0,
                "child_comment_count", x.parentId.isEmpty() ? comments(r, p, x.id).size() : 0, "from_id", x.from,
                "from_user_name", a.nickname, "from_user_icon", a.icon, "target_uid", x.targetUid,
                "target_user_name", t == null ? "" : t.nickname, "target_user_icon", t == null ? "" : t.icon);
    }

    /** ZMPostEventNtf content; type as the app's texts number them (0 reply, 1 reply to a reply, 3 reaction, 4 like, 7 deleted). */
    private static Map<String, Object> ntf(Req r, Post p, User from, int type) {
        Server s = r.db.servers.get(p.serverId);
        Channel c = r.db.channels.get(p.channelId);
        return m("action", "post", "server_id", s.id, "channel_id", p.channelId, "target_id", p.id, "type", type, "post_id", p.id,
                "post_title", p.title, "sponsor_user_id", from.uid, "sponsor_user_name", from.nickname, "server_name", s.title,
                "server_cover", s.cover, "channel_name", c == null ? "" : c.title, "data", m("uid", from.uid, "nickname", from.nickname));
    }

    private static Object report(Req r, Post p, String commentId) {
        User me = r.me();
        readable(r, me, p.id);
        System.out.println("Report from " + me.uid + " about post " + p.id + (commentId.isEmpty() ? "" : " comment " + commentId) + ": " + r.s("describe", ""));
        return m();
    }
}
