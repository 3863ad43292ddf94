// Part of the stand-in for the app's backend (see BackendServer): friends, friend requests, remarks,
// contact discovery and the friend-list sync.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Friend;
import backend.Store.User;

import java.util.*;

import static backend.Store.m;

final class Friends {
    static void register(BackendServer b) {
        b.get("api/friend/list", r -> {
            User me = r.me();
            List<Map<String, Object>> on = new ArrayList<>(), off = new ArrayList<>(), all = new ArrayList<>();
            for (User o : friends(r, me)) {
                Map<String, Object> f = r.db.friendBean(me, o);
                (o.ol() == 0 ? on : off).add(f);
                all.add(f);
            }
            Map<String, Object> p = BackendServer.page(all, r.s("npt"), 100);
            return m("online", on, "offline", off, "list", p.get("list"), "npt", p.get("npt"));
        });
        b.get("api/friend/ol/user", r -> {
            User me = r.me();
            List<String> ids = new ArrayList<>();
            for (User o : friends(r, me)) if (o.ol() == 0) ids.add(o.uid);
            Map<String, Object> p = BackendServer.page(ids, r.s("npt"), 200);
            return m("user", p.get("list"), "npt", p.get("npt"));
        });
        b.get("api/friend/applylist", r -> {
            User me = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : me.requests.keySet()) l.add(r.db.friendBean(me, r.db.users.get(id)));
            return m("online", List.of(), "offline", List.of(), "list", l, "npt", "");
        });
        b.get("api/friend/user/info", r -> r.db.friendBean(r.me(), Users.user(r, r.need("show_uid"))));
        b.get("api/friend/sync/list", r -> {
            User me = r.me();
            long v = BackendServer.version(r.s("version_code"));
            List<Map<String, Object>> l = new ArrayList<>();
            me.friends.forEach((id, f) -> {
                User o = r.db.users.get(id);
                if (f.ver > v || !f.gone && o.ver > v) l.add(r.db.friendBean(me, o));
            });
            return m("user", l, "npt", "", "version_code", String.valueOf(r.db.ver));
        });
        b.post("api/friend/set/remark", r -> {
            User me = r.me();
            Friend f = me.friends.get(r.need("uid"));
            if (f == null || f.gone) throw new Fail(203002, "对方还不是你的好友");
            f.remark = r.s("content", "").trim();
            f.ver = r.db.bump();
            return m("process", 1);
        });
        b.post("api/friend/add", r -> {
            User me = r.me();
            String ids = r.s("friend_uid");
            if (ids != null && ids.contains(",")) { // the ticked contacts, "uid, uid": a request to each that may take one
                for (String id : ids.split(",")) {
                    User o = find(r, id);
                    if (o != null && o != me && !isFriend(me, o) && !o.banned.contains(me.uid)) request(r, me, o);
                }
                return m();
            }
            User o = find(r, ids);
            if (o == null) o = find(r, r.s("friend_name"));
            if (o == null) throw new Fail(102009, "用户不存在");
            if (o == me) throw new Fail(203003, "不能添加自己为好友");
            if (isFriend(me, o)) throw new Fail(203001, "你们已经是好友了");
            if (o.banned.contains(me.uid)) throw new Fail(203004, "对方拒绝了你的好友申请");
            request(r, me, o);
            return m();
        });
        b.post("api/friend/del", r -> {
            User me = r.me(), o = Users.user(r, r.need("friend_uid"));
            if (!isFriend(me, o)) throw new Fail(203002, "对方还不是你的好友");
            unfriend(r, me, o);
            return m();
        });
        b.post("api/friend/pass", r -> {
            User me = r.me(), o = Users.user(r, r.need("friend_uid"));
            if (me.requests.remove(o.uid) == null) throw new Fail(203005, "好友申请不存在");
            boolean deny = "1".equals(r.s("is_deny"));
            if (!deny) befriend(r, me, o);
            r.emit(me.uid, o.uid, "ZM_Contact", contact(deny ? "FollowRejected" : "FollowAccepted", me));
            return m();
        });
        b.post("api/friend/discover", r -> {
            User me = r.me();
            Set<String> numbers = new HashSet<>(Arrays.asList(r.need("data").split("[\\s,;|\\[\\]\"]+")));
            List<Map<String, Object>> l = new ArrayList<>();
            // The app sends each contact's number as its short MD5, which matches a number signed up in plain too.
            for (User o : r.db.users.values())
                if (o != me && !o.destroyed && o.allowDiscover == 1 && (numbers.contains(o.mobile) || numbers.contains(o.smsKey)
                        || numbers.contains(Users.hex("MD5", o.mobile).substring(8, 24)))) l.add(r.db.userBean(o, null));
            return m("list", l);
        });
        b.get("api/friend/common/user/list", r -> {
            User me = r.me(), o = Users.user(r, r.need("show_uid"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (User f : friends(r, me)) if (isFriend(o, f)) l.add(r.db.userBean(f, null));
            return m("list", l);
        });
    }

    /** A user by uid or by the handle shown as their ID (name#seq, #seq or seq); null if none. */
    private static User find(Req r, String id) {
        if (id == null || id.isBlank()) return null;
        String h = id.trim();
        int at = h.lastIndexOf('#');
        User u = r.db.users.get(h.substring(at + 1));
        if (u != null && at > 0 && !h.substring(0, at).equals(u.nickname)) u = null;
        return u == null || u.destroyed || !u.registered() ? null : u;
    }

    /** me asks o; a request o already sent me makes them friends at once. */
    private static void request(Req r, User me, User o) {
        if (me.requests.remove(o.uid) != null) {
            befriend(r, me, o);
            r.emit(me.uid, o.uid, "ZM_Contact", contact("FollowAccepted", me));
        } else {
            o.requests.put(me.uid, System.currentTimeMillis());
            r.emit(me.uid, o.uid, "ZM_Contact", contact("FollowRequested", me));
        }
    }

    static boolean isFriend(User a, User b) {
        Friend f = a.friends.get(b.uid);
        return f != null && !f.gone;
    }

    static List<User> friends(Req r, User u) {
        List<User> l = new ArrayList<>();
        u.friends.forEach((id, f) -> { if (!f.gone) l.add(r.db.users.get(id)); });
        return l;
    }

    private static Map<String, Object> contact(String action, User from) {
        return m("action", action, "target_id", from.uid, "data", m("uid", from.uid, "nickname", from.nickname, "icon", from.icon));
    }

    private static void befriend(Req r, User a, User b) {
        long now = System.currentTimeMillis(), v = r.db.bump();
        for (User[] p : new User[][]{{a, b}, {b, a}}) {
            Friend f = p[0].friends.computeIfAbsent(p[1].uid, k -> new Friend());
            f.gone = false;
            f.since = now;
            f.ver = v;
            p[1].requests.remove(p[0].uid);
        }
    }

    static void unfriend(Req r, User a, User b) {
        long v = r.db.bump();
        for (User[] p : new User[][]{{a, b}, {b, a}}) {
            Friend f = p[0].friends.get(p[1].uid);
            if (f != null) { f.gone = true; f.ver = v; }
        }
        r.emit(a.uid, b.uid, "ZM_Contact", contact("FollowRemoved", a));
    }
}
