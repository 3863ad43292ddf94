// Part of the stand-in for the app's backend (see BackendServer): a server's roles, their permissions,
// order and members. "manager" holds every permission; "default" holds what every member may do.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.*;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static backend.Store.m;

final class Roles {
    static void register(BackendServer b) {
        b.get("api/server/role/list", r -> {
            User me = r.me();
            Server s = Servers.server(r, r.need("server_id"));
            r.db.member(s, me);
            return m("list", r.db.roleItems(s, null));
        });
        b.get("api/server/role/user/list", r -> {
            User me = r.me();
            Server s = Servers.server(r, r.need("server_id"));
            r.db.member(s, me);
            Role role = role(r, s, r.need("role_id"));
            return members(r, s, x -> x.roles.contains(role.id), role.id);
        });
        b.get("api/server/role/user/search/list", r -> {
            User me = r.me();
            Server s = Servers.server(r, r.need("server_id"));
            r.db.member(s, me);
            Role role = role(r, s, r.s("cur_role_id", "").isEmpty() ? r.need("role_id") : r.s("cur_role_id"));
            String wd = r.s("wd", "").trim().toLowerCase();
            return members(r, s, x -> {
                User u = r.db.users.get(x.uid);
                return (x.showName + " " + u.nickname + " " + u.uid).toLowerCase().contains(wd);
            }, role.id);
        });
        b.get("api/server/role/info", r -> {
            User me = r.me();
            Server s = Servers.server(r, r.need("server_id"));
            r.db.member(s, me);
            return info(r, s, role(r, s, r.need("role_id")));
        });
        b.post("api/server/role/edit", r -> {
            User me = r.me();
            Server s = Servers.server(r, r.need("server_id"));
            r.db.need(s, me, "manage_role");
            String id = r.s("role_id", ""), title = r.s("role_title");
            Role role;
            if (id.isEmpty()) {
                if (title == null || title.isBlank()) throw new Fail(100002, "请填写角色名称");
                role = new Role(r.db.id(), title.trim(), "#FFFF6E00", r.db.sortedRoles(s).size());
                role.perms.addAll(s.roles.get(Store.DEFAULT).perms);
            } else {
                role = role(r, s, id);
                if (role.id.equals(Store.MANAGER)) throw new Fail(100004, "没有权限");
            }
            if (title != null && !title.isBlank() && !role.id.equals(Store.DEFAULT)) {
                for (Role x : s.roles.values()) if (x != role && x.title.equals(title.trim())) throw new Fail(205001, "命名冲突");
                role.title = title.trim();
            }
            if (!r.s("role_color", "").isEmpty() && !role.id.equals(Store.DEFAULT)) role.color = r.s("role_color");
            if (id.isEmpty()) s.roles.put(role.id, role);
            for (String k : Store.ROLE_KEYS) if (r.s(k) != null) {
                if ("1".equals(r.s(k))) role.perms.add(k);
                else role.perms.remove(k);
            }
            changed(r, s, me, role.id);
            return info(r, s, role);
        });
        b.post("api/server/role/del", r -> {
            User me = r.me();
            Server s = Servers.server(r, r.need("server_id"));
            r.db.need(s, me, "manage_role");
            Role role = role(r, s, r.need("role_id"));
            if (role.id.equals(Store.MANAGER) || role.id.equals(Store.DEFAULT)) throw new Fail(100004, "该角色不能删除");
            s.roles.remove(role.id);
            for (Member m : s.members.values()) if (m.roles.remove(role.id)) m.ver = r.db.bump();
            changed(r, s, me, role.id);
            return "";
        });
        b.post("api/server/role/sort", r -> {
            User me = r.me();
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            Server s = Servers.server(r, Servers.str(body, "server_id"));
            r.db.need(s, me, "manage_role");
            List<Role> order = new ArrayList<>();
            if (body.has("role")) for (JsonElement e : body.getAsJsonArray("role")) {
                Role x = s.roles.get(e.getAsString());
                if (x != null && !x.id.equals(Store.MANAGER) && !x.id.equals(Store.DEFAULT) && !order.contains(x)) order.add(x);
            }
            for (Role x : r.db.sortedRoles(s)) if (!order.contains(x) && !x.id.equals(Store.MANAGER)) order.add(x);
            for (int i = 0; i < order.size(); i++) order.get(i).priority = i + 1;
            long v = r.db.bump();
            for (Member m : s.members.values()) if (!m.roles.isEmpty()) m.ver = v;
            changed(r, s, me, "");
            return "";
        });
        b.post("api/server/role/user/add", r -> roleMembers(r, "add_uid", true));
        b.post("api/server/role/user/del", r -> roleMembers(r, "del_uid", false));
    }

    private static Role role(Req r, Server s, String id) {
        Role role = s.roles.get(id);
        if (role == null) throw new Fail(205002, "角色不存在");
        return role;
    }

    /** RoleInfoBean: every permission key as "1" or "0". */
    private static Map<String, Object> info(Req r, Server s, Role role) {
        Map<String, Object> m = m("server_id", s.id, "role_id", role.id, "role_title", role.title, "role_color", role.color);
        for (String k : Store.ROLE_KEYS) m.put(k, role.id.equals(Store.MANAGER) || role.perms.contains(k) ? "1" : "0");
        m.put("user_num", String.valueOf(r.db.roleItem(s, role).get("user_num")));
        return m;
    }

    private static Object members(Req r, Server s, java.util.function.Predicate<Member> which, String roleId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Member x : s.live()) if (which.test(x)) {
            Map<String, Object> u = r.db.userBean(r.db.users.get(x.uid), s);
            l.add(m("uid", x.uid, "show_name", u.get("show_name"), "icon", u.get("icon"), "join", x.roles.contains(roleId) ? 1 : 0));
        }
        Map<String, Object> p = BackendServer.page(l, r.s("npt"), 50);
        return m("user", p.get("list"), "npt", p.get("npt"));
    }

    private static Object roleMembers(Req r, String param, boolean add) {
        User me = r.me();
        Server s = Servers.server(r, r.need("server_id"));
        r.db.need(s, me, "manage_role");
        Role role = role(r, s, r.need("role_id"));
        if (role.id.equals(Store.DEFAULT) || role.id.equals(Store.MANAGER) && !s.owner.equals(me.uid)) throw new Fail(100004, "没有权限");
        int n = 0;
        for (String uid : r.need(param).split(",")) {
            Member m = s.live(uid.trim());
            if (m == null || m.roles.contains(role.id) == add) continue;
            Set<String> roles = new LinkedHashSet<>(m.roles);
            if (add) roles.add(role.id);
            else roles.remove(role.id);
            Servers.setRoles(r, s, me, m, roles);
            n++;
        }
        return m("process", n);
    }

    private static void changed(Req r, Server s, User me, String roleId) {
        s.ver = r.db.bump();
        Servers.toMembers(r, s, me.uid, "ZM_ServRole", m("action", "Updated", "server_id", s.id, "target_id", roleId, "data", m()));
    }
}
