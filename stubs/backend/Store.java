// Part of the stand-in for the app's backend (see BackendServer): the in-memory state of one running
// server, and the views of it that the app's beans read (field names equal the bean property names).
package backend;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    static final long MIN = 60_000, CODE_TTL = 10 * MIN, TOKEN_TTL = 30L * 24 * 60 * MIN;
    /** The permission keys of a role (RoleInfoBean), in the order the role screen shows them. */
    static final List<String> ROLE_KEYS = List.of("manage_channel", "edit_channel", "manage_role", "at_all",
            "manage_user", "edit_server_title", "edit_user_title", "send_msg", "manage_msg", "audio_house_join",
            "audio_house_send", "audio_house_manage_other_send");
    static final Set<String> DEFAULT_PERMS = Set.of("send_msg", "audio_house_join", "audio_house_send");
    static final String MANAGER = "manager", DEFAULT = "default";

    String base = "";
    long ver, nextId = 10000, started = System.currentTimeMillis();
    boolean inviteRequired = Boolean.getBoolean("backend.invite");
    int upgradeVersion = Integer.getInteger("backend.upgrade.version", 0);
    boolean upgradeForce = Boolean.getBoolean("backend.upgrade.force");

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> tokens = new ConcurrentHashMap<>(), imTokens = new ConcurrentHashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, int[]> loginFails = new HashMap<>();
    final Map<String, Server> servers = new LinkedHashMap<>();
    final Map<String, Group> groups = new HashMap<>();
    final Map<String, Channel> channels = new HashMap<>();
    final Map<String, Invite> invites = new HashMap<>();
    final Map<String, Apply> applies = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Map<String, Set<String>>> msgReactions = new HashMap<>();
    final Map<String, List<Pin>> chatPins = new HashMap<>();
    final Map<String, Set<String>> luckDraws = new HashMap<>();
    final Map<String, Upload> files = new ConcurrentHashMap<>();
    /** Web-login QR codes by scan_code_id: state waiting, scanned, confirmed or cancelled; uid and token once confirmed. */
    final Map<String, Map<String, Object>> scanCodes = new ConcurrentHashMap<>();
    final Set<String> uploadTokens = new HashSet<>();

    record Session(String uid, long expires) {}
    record Upload(String type, byte[] bytes) {}

    static final class Code {
        final String code; final long sent;
        Code(String code, long sent) { this.code = code; this.sent = sent; }
    }

    static final class User {
        final String uid; String mobile, smsKey, icon = "", nickname = "", area = "", signature = "", cover = "",
                bannerColor = "", imToken = "", myCode, invitedBy;
        int gender, myStatus, pushType, allowDiscover = 1, inviteRemain = 5, inviteFails, changeStep, destroyStep;
        long addtime, ver, seen; boolean destroyed, inviteOk;
        final Set<String> thirdIds = new HashSet<>();
        final Map<String, Friend> friends = new LinkedHashMap<>();
        final Map<String, Long> requests = new LinkedHashMap<>();
        final Set<String> banned = new LinkedHashSet<>();
        final Map<String, Integer> privacy = new HashMap<>();
        User(String uid) { this.uid = uid; }
        long num() { return Long.parseLong(uid); }
        int ol() { return seen > System.currentTimeMillis() - 2 * MIN ? 0 : 1; }
        boolean registered() { return !nickname.isEmpty(); }
    }

    static final class Friend { long since, ver; String remark = ""; boolean gone; }

    static final class Server {
        final String id; String owner, title, icon = "", cover = "", intro = "", template = "", defaultChannel = "";
        int publicSet = 1, joinSet = 1, specOpen; long ver;
        boolean dismissed; List<String> spec = new ArrayList<>(); List<Integer> audit = new ArrayList<>();
        final LinkedHashMap<String, Role> roles = new LinkedHashMap<>();
        final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
        final List<String> groups = new ArrayList<>();
        final Set<String> black = new LinkedHashSet<>();
        Server(String id, String owner, String title) { this.id = id; this.owner = owner; this.title = title; }
        Member live(String uid) { Member m = members.get(uid); return m == null || m.left ? null : m; }
        List<Member> live() { return members.values().stream().filter(m -> !m.left).toList(); }
        String undefinedGroup() { return id + "_undefined"; }
    }

    static final class Role {
        final String id; String title, color; int priority; final Set<String> perms = new HashSet<>();
        Role(String id, String title, String color, int priority) { this.id = id; this.title = title; this.color = color; this.priority = priority; }
    }

    static final class Member {
        final String uid; String showName = ""; int msgRemind, sort; long ver, mutedUntil;
        boolean left, specRead; final Set<String> roles = new LinkedHashSet<>();
        Member(String uid) { this.uid = uid; }
    }

    static final class Group {
        final String id, serverId; String title, joinRole = "", msgRole = ""; int msgSpan;
        final List<String> channels = new ArrayList<>();
        Group(String id, String serverId, String title) { this.id = id; this.serverId = serverId; this.title = title; }
    }

    static final class Channel {
        final String id, serverId; String groupId, title, icon = "", joinRole = "", msgRole = "", freeMike = "";
        int type, msgSpan, limit; final List<Pin> pins = new ArrayList<>();
        final Map<String, Integer> postPush = new HashMap<>();
        final LinkedHashMap<String, Voice> voice = new LinkedHashMap<>();
        Channel(String id, String serverId, String groupId, int type, String title) {
            this.id = id; this.serverId = serverId; this.groupId = groupId; this.type = type; this.title = title;
        }
    }

    record Pin(String msgId, String body, long created) {}

    static final class Voice { String mike = "on", sound = "on"; }

    record Invite(String code, String serverId, String channelId, String inviter, String postId) {}

    static final class Apply { String id, serverId, uid; int state; /* 0 pending, 1 accepted, 2 denied */ }

    static final class Post {
        String id, serverId, channelId, from, title = "", content = ""; List<Map<String, Object>> medias = new ArrayList<>();
        long created = System.currentTimeMillis(), updated = created; boolean deleted;
        final Map<String, Set<String>> reactions = new LinkedHashMap<>();
    }

    static final class Comment {
        String id, postId, parentId = "", from, targetUid = "", content = ""; List<Map<String, Object>> medias = new ArrayList<>();
        long created = System.currentTimeMillis(); boolean deleted; final Set<String> likes = new LinkedHashSet<>();
    }

    long bump() { return ++ver; }

    /** This server's share links (invite/CODE, post/CODE); group 1 is the kind, group 2 the code. */
    String links() { return java.util.regex.Pattern.quote(base) + "(invite|post)/(\\w+)"; }

    String id() { return String.valueOf(++nextId); }

    // ---- permissions

    Set<String> perms(Server s, String uid) {
        Member m = s.live(uid);
        if (m == null) return Set.of();
        if (uid.equals(s.owner) || m.roles.contains(MANAGER)) {
            Set<String> all = new HashSet<>(ROLE_KEYS);
            if (uid.equals(s.owner)) all.addAll(List.of("manage_server", "dismiss"));
            return all;
        }
        Set<String> p = new HashSet<>(s.roles.get(DEFAULT).perms);
        for (String r : m.roles) if (s.roles.containsKey(r)) p.addAll(s.roles.get(r).perms);
        return p;
    }

    boolean can(Server s, String uid, String perm) { return perms(s, uid).contains(perm); }

    Member member(Server s, User u) {
        Member m = s.live(u.uid);
        if (m == null) throw new BackendServer.Fail(201002, "未加入世界");
        return m;
    }

    void need(Server s, User u, String perm) {
        member(s, u);
        if (!can(s, u.uid, perm)) throw new BackendServer.Fail(100004, "没有权限");
    }

    /** True when the member holds one of the comma-separated roles, or the list is empty, or they manage channels. */
    boolean inRoles(Server s, String uid, String roles) {
        if (roles == null || roles.isEmpty() || can(s, uid, "manage_channel")) return true;
        Member m = s.live(uid);
        return m != null && Arrays.stream(roles.split(",")).anyMatch(m.roles::contains);
    }

    String joinRole(Channel c) { return c.joinRole.isEmpty() && groups.containsKey(c.groupId) ? groups.get(c.groupId).joinRole : c.joinRole; }

    String msgRole(Channel c) { return c.msgRole.isEmpty() && groups.containsKey(c.groupId) ? groups.get(c.groupId).msgRole : c.msgRole; }

    boolean visible(Channel c, String uid) { return inRoles(servers.get(c.serverId), uid, joinRole(c)); }

    Map<String, Integer> serverAuth(Server s, String uid) {
        Map<String, Integer> a = new TreeMap<>();
        for (String p : perms(s, uid)) a.put(p, 1);
        if (a.containsKey("manage_channel")) a.put("manager_channel", 1);
        if (a.containsKey("manage_user")) a.put("manager_user", 1);
        if (a.containsKey("edit_channel")) a.put("edit_group_title", 1);
        return a;
    }

    Map<String, Integer> channelAuth(Channel c, String uid) {
        Server s = servers.get(c.serverId);
        Set<String> p = perms(s, uid);
        Map<String, Integer> a = new TreeMap<>();
        if (s.live(uid) == null) return a;
        boolean send = p.contains("send_msg") && inRoles(s, uid, msgRole(c)) && s.live(uid).mutedUntil < System.currentTimeMillis();
        for (String k : List.of("send_msg", "send_post", "reply_post")) if (send) a.put(k, 1);
        a.put("share_post", 1);
        if (p.contains("at_all")) a.put("at_all", 1);
        if (p.contains("manage_msg")) { a.put("manage_msg", 1); a.put("manage_post", 1); }
        if (p.contains("audio_house_send")) a.put("audio_open_mike", 1);
        if (p.contains("audio_house_manage_other_send")) a.put("audio_other_close", 1);
        if (inRoles(s, uid, c.freeMike)) a.put("audio_free_mike", 1);
        return a;
    }

    // ---- views (maps named like the app's beans)

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** The number as the app shows it: the app sends it encrypted (PhoneEncryptor: Base64), the server answers it masked. */
    static String shownMobile(String sent) {
        String n = sent;
        try { n = new String(Base64.getDecoder().decode(sent), java.nio.charset.StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { }
        if (!n.matches("\\d{11}")) n = sent; // a number sent in plain (curl)
        return n.matches("\\d{11}") ? n.substring(0, 3) + "****" + n.substring(7) : n;
    }

    Map<String, Object> userInfo(User u) {
        return m("uid", u.uid, "mobile", shownMobile(u.mobile), "icon", u.icon, "nickname", u.nickname, "seq", u.num(), "gender", u.gender,
                "area", u.area, "my_status", u.myStatus, "signature", u.signature, "cover_url", u.cover, "push_type", u.pushType,
                "banner_color", u.bannerColor, "allow_discover", u.allowDiscover, "im_token", u.imToken, "addtime", u.addtime,
                "sw_id", u.num());
    }

    /** UserBean: a user as a member of server s (or of no server when s is null). */
    Map<String, Object> userBean(User u, Server s) {
        Member m = s == null ? null : s.members.get(u.uid);
        Role main = null;
        if (m != null) for (String r : m.roles) if (s.roles.containsKey(r) && (main == null || s.roles.get(r).priority < main.priority)) main = s.roles.get(r);
        String show = m != null && !m.showName.isEmpty() ? m.showName : u.nickname;
        return m("uid", u.uid, "server_id", s == null ? "" : s.id, "icon", u.icon, "role_id", m == null ? "" : String.join(",", m.roles),
                "main_role_id", main == null ? "" : main.id, "main_role_priority", main == null ? Integer.MAX_VALUE : main.priority,
                "main_role_color", main == null ? "" : main.color, "nickname", u.nickname, "ol_status", u.ol(),
                "creator", s != null && u.uid.equals(s.owner) ? 1 : 0, "status", m != null && m.left || u.destroyed ? 1 : 0,
                "version_code", String.valueOf(Math.max(u.ver, m == null ? 0 : m.ver)), "sw_id", u.num(), "user_type", 0,
                "show_name", show, "seq", String.valueOf(u.num()));
    }

    Map<String, Object> friendBean(User me, User o) {
        Friend f = me.friends.get(o.uid);
        String remark = f == null ? "" : f.remark;
        return m("uid", o.uid, "icon", o.icon, "nickname", o.nickname, "ol_status", o.ol(), "role_id", "", "server_id", "",
                "show_name", remark.isEmpty() ? o.nickname : remark, "status", f != null && f.gone ? 10 : 0,
                "version_code", String.valueOf(Math.max(o.ver, f == null ? 0 : f.ver)), "seq", String.valueOf(o.num()),
                "friend", f == null || f.gone ? 0L : f.since, "gender", o.gender, "area", o.area, "ban", me.banned.contains(o.uid) ? 1 : 0,
                "remark", remark, "signature", o.signature);
    }

    List<Map<String, Object>> roleItems(Server s, Collection<String> ids) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Role r : sortedRoles(s)) if (ids == null || ids.contains(r.id)) l.add(roleItem(s, r));
        return l;
    }

    Map<String, Object> roleItem(Server s, Role r) {
        return m("server_id", s.id, "role_id", r.id, "role_title", r.title, "role_color", r.color, "priority", r.priority,
                "user_num", s.live().stream().filter(x -> x.roles.contains(r.id)).count());
    }

    List<Role> sortedRoles(Server s) {
        return s.roles.values().stream().filter(r -> !r.id.equals(DEFAULT)).sorted(Comparator.comparingInt(r -> r.priority)).toList();
    }

    Map<String, Object> channelBean(Channel c, String uid) {
        Server s = servers.get(c.serverId);
        Group g = groups.get(c.groupId);
        return m("server_id", c.serverId, "channel_group_id", c.groupId, "channel_id", c.id, "title", c.title, "icon", c.icon,
                "msg_span", c.msgSpan, "limit", c.limit, "default", c.id.equals(s.defaultChannel) ? 1 : 0, "bitrate", "",
                "channel_type", c.type, "join_role", c.joinRole, "msg_role", c.msgRole, "audio_free_mike", c.freeMike,
                "position", g == null ? 0 : g.channels.indexOf(c.id) + 1, "auth", channelAuth(c, uid),
                "post_conf", m("post_push_type", c.postPush.getOrDefault(uid, 0)));
    }

    List<Map<String, Object>> channelBeans(Group g, String uid) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String id : g.channels) if (visible(channels.get(id), uid)) l.add(channelBean(channels.get(id), uid));
        return l;
    }

    Map<String, Object> groupBean(Group g, String uid, boolean withChannels) {
        Server s = servers.get(g.serverId);
        return m("server_id", g.serverId, "channel_group_id", g.id, "title", g.title, "npt", "", "join_role", g.joinRole,
                "msg_role", g.msgRole, "msg_span", g.msgSpan, "position", s.groups.indexOf(g.id) + 1,
                "channel", withChannels ? channelBeans(g, uid) : List.of());
    }

    /** The server's channels by position, its default one first: the first listed is where a new member lands. */
    List<Channel> serverChannels(Server s) {
        List<Channel> l = new ArrayList<>();
        for (String g : s.groups) for (String c : groups.get(g).channels) l.add(channels.get(c));
        if (l.remove(channels.get(s.defaultChannel))) l.add(0, channels.get(s.defaultChannel));
        return l;
    }

    /** ServerBean as seen by uid; full adds the channel groups with their channels and the member list head. */
    Map<String, Object> serverBean(Server s, String uid, boolean full) {
        Member m = uid == null ? null : s.members.get(uid);
        boolean joined = m != null && !m.left && !s.dismissed;
        List<Map<String, Object>> chans = new ArrayList<>();
        for (Channel c : serverChannels(s)) if (visible(c, uid == null ? "" : uid)) chans.add(channelBean(c, uid == null ? "" : uid));
        List<Map<String, Object>> list = new ArrayList<>();
        if (full) for (String g : s.groups) list.add(m("type", "channel_group", "channel_group", groupBean(groups.get(g), uid, true)));
        Channel def = channels.get(s.defaultChannel);
        List<Map<String, Object>> head = new ArrayList<>();
        for (Member x : s.live()) if (head.size() < 10) head.add(userBean(users.get(x.uid), s));
        return m("server_id", s.id, "title", s.title, "icon", s.icon, "sort", m == null ? 0 : m.sort,
                "status", s.dismissed || m != null && m.left ? 1 : 0, "version_code", String.valueOf(Math.max(s.ver, m == null ? 0 : m.ver)),
                "group_id", "", "msg_remind", m == null ? 0 : m.msgRemind, "introduction", s.intro, "category", s.template,
                "cover", s.cover.isEmpty() ? null : List.of(m("img", s.cover)), "user_num", s.live().size(), "user", head,
                "list", list, "channel_num", chans.size(), "channel", chans, "join", joined ? 1 : 0,
                "show_name", m == null ? "" : m.showName, "ol_num", s.live().stream().filter(x -> users.get(x.uid).ol() == 0).count(),
                "role_id", m == null ? "" : String.join(",", m.roles), "default_channel", def == null ? null : channelBean(def, uid == null ? "" : uid),
                "public_set", s.publicSet, "spec_notify", joined && s.specOpen == 1 && !m.specRead ? 1 : 0, "join_set", s.joinSet,
                "auth", uid == null ? Map.of() : serverAuth(s, uid));
    }
}
