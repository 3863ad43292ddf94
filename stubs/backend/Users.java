// Part of the stand-in for the app's backend (see BackendServer): SMS codes, login and registration,
// the user's own profile, privacy, blocking and account deletion, plus start-up, config and uploads.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

import static backend.Store.m;

final class Users {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int NEXT_INVITE = 2, NEXT_INFO = 3, MAX_TRIES = 5;
    private static final String[] ADJ = {"快乐的", "安静的", "勇敢的", "迷路的", "会飞的", "爱笑的", "认真的", "慢吞吞的"},
            NOUN = {"星星", "海豚", "松鼠", "旅人", "橘子", "云朵", "小熊", "灯塔"};

    static void register(BackendServer b) {
        b.post("api/mobile/sendcode", Users::sendCode);
        b.post("api/mobile/smslogin", r -> login(r, r.need("mobile"), r.need("code"), null));
        b.post("api/login/onekey", r -> { throw new Fail(102401, "本机号码一键登录不可用，请使用短信验证码登录"); });
        b.post("api/login_third/login", r -> {
            String key = r.need("type") + ":" + r.need("code");
            User u = r.db.users.values().stream().filter(x -> x.thirdIds.contains(key) && !x.destroyed).findFirst().orElse(null);
            if (u == null) throw new Fail(102222, "请先绑定手机号");
            Object pending = steps(r, u);
            return pending != null ? pending : loginData(r, u);
        });
        b.post("api/login_third/bind_mobile", r -> login(r, r.need("mobile"), r.need("sms_code"), r.need("type") + ":" + r.need("code")));
        b.post("api/mobile/change", Users::changeMobile);
        b.post("api/user/destroy", Users::destroy);
        b.post("api/user/logout", r -> {
            User u = r.me();
            if ("1".equals(r.s("multi_login"))) r.db.tokens.values().removeIf(t -> t.uid().equals(u.uid));
            else r.db.tokens.remove(r.token());
            u.seen = 0;
            return m("session_id", r.token());
        });
        b.get("api/config/rand_nickname", r -> {
            Set<String> taken = new HashSet<>();
            for (User u : r.db.users.values()) taken.add(u.nickname);
            String n;
            do n = ADJ[RANDOM.nextInt(ADJ.length)] + NOUN[RANDOM.nextInt(NOUN.length)] + (taken.size() > 32 ? RANDOM.nextInt(1000) : "");
            while (taken.contains(n));
            return m("nick_name", n);
        });
        b.get("api/user/info", r -> m("user", r.db.userInfo(r.me())));
        b.post("api/user/profile", Users::profile);
        b.post("api/user/push_strategy", r -> { r.me().pushType = r.i("push_type", 0); return m(); });
        b.post("api/user/privacy", r -> {
            User u = r.me();
            int on = r.i("is_enable", 0);
            u.privacy.put(r.need("pkey"), on);
            if ("follow_from_addbook".equals(r.s("pkey"))) u.allowDiscover = on;
            return m();
        });
        b.post("api/user/report", r -> {
            User u = r.me();
            user(r, r.need("target_uid"));
            System.out.println("Report from " + u.uid + " about user " + r.s("target_uid") + ": " + r.s("describe", "") + " " + r.s("msg_ids", ""));
            return m();
        });
        // Web login by QR code: the web page creates a code (its QR text is a link with scan_code_id and
        // scan_platform_id), the app checks it and confirms or cancels, the page polls its state.
        b.post("api/web/scancode/create", r -> {
            String id = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> c = new HashMap<>(m("state", "waiting", "platform", "web", "created", System.currentTimeMillis()));
            r.db.scanCodes.put(id, c);
            return m("scan_code_id", id, "scan_platform_id", "web", "qrcode", r.db.base + "scanlogin?scan_code_id=" + id + "&scan_platform_id=web");
        });
        b.get("api/web/scancode/state", r -> {
            Map<String, Object> c = scanCode(r, false);
            return m("state", c.get("state"), "access_token", c.getOrDefault("token", ""));
        });
        b.post("api/mobile/scancode/info", r -> {
            r.me();
            Map<String, Object> c = scanCode(r, true);
            c.put("state", "scanned");
            return m("scan_platform_id", c.get("platform"), "state", "scanned");
        });
        b.post("api/mobile/scancode/confirm", r -> {
            User u = r.me();
            Map<String, Object> c = scanCode(r, true);
            if ("confirm".equals(r.need("operate"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                r.db.tokens.put(token, new Store.Session(u.uid, System.currentTimeMillis() + Store.TOKEN_TTL));
                c.put("uid", u.uid);
                c.put("token", token);
                c.put("state", "confirmed");
            } else c.put("state", "cancelled");
            return m("state", c.get("state"));
        });
        b.post("api/user/ban", r -> {
            User u = r.me(), o = user(r, r.need("uid"));
            u.banned.add(o.uid);
            r.emit(u.uid, u.uid, "ZM_Contact", m("action", "BlockCreated", "target_id", o.uid, "data", m("uid", o.uid)));
            return m("process", 1);
        });
        b.get("api/user/ban/list", r -> {
            User u = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : u.banned) l.add(r.db.userBean(r.db.users.get(id), null));
            Map<String, Object> p = BackendServer.page(l, r.s("npt"), 100);
            return m("user_num", l.size(), "ol_num", l.stream().filter(x -> (int) x.get("ol_status") == 0).count(),
                    "role_group", List.of(), "user", p.get("list"), "npt", p.get("npt"), "version_code", String.valueOf(r.db.ver));
        });
        b.post("api/user/ban/del", r -> {
            User u = r.me();
            for (String id : r.need("ban_uid").split(",")) if (u.banned.remove(id.trim()))
                r.emit(u.uid, u.uid, "ZM_Contact", m("action", "BlockReleased", "target_id", id.trim(), "data", m("uid", id.trim())));
            return m("process", 1);
        });
        b.get("api/user/ol", r -> {
            r.me();
            Map<String, Integer> ol = new LinkedHashMap<>();
            for (String v : r.all("uid")) for (String id : v.split(",")) if (r.db.users.containsKey(id.trim())) ol.put(id.trim(), r.db.users.get(id.trim()).ol());
            return ol;
        });
        b.get("api/user/invite", r -> {
            User u = r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (User x : r.db.users.values()) if (u.uid.equals(x.invitedBy)) l.add(m("invitee_uid", x.uid));
            return m("my_code", u.myCode, "remain", u.inviteRemain, "list", l);
        });
        b.post("api/user/batch/list", r -> {
            r.me();
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : r.need("uid").split(",")) if (r.db.users.containsKey(id.trim())) l.add(r.db.userBean(r.db.users.get(id.trim()), null));
            return BackendServer.page(l, "", l.size());
        });
        // start-up, config and uploads
        b.get("api/boot/startup", r -> {
            User u = r.meOrNull();
            return m("uid", u == null ? "" : u.uid, "server_time", System.currentTimeMillis() / 1000);
        });
        b.get("api/boot/shutdown", r -> { r.me().seen = 0; return m(); });
        b.get("api/upgrade/a", r -> {
            Store s = r.db;
            boolean exists = s.upgradeVersion > 0;
            String pkg = System.getProperty("backend.upgrade.pkg", "");
            String id = "sj-" + s.upgradeVersion + ".apk";
            byte[] apk = exists && pkg.isEmpty() ? s.files.computeIfAbsent(id,
                    k -> new Store.Upload("application/vnd.android.package-archive", upgradePackage(s.upgradeVersion))).bytes() : new byte[0];
            if (apk.length > 0) pkg = s.base + "res/" + id;
            return m("exists", exists, "version", s.upgradeVersion, "created_at", s.started / 1000, "force", exists && s.upgradeForce,
                    "title", exists ? "发现新版本" : "", "info", exists ? "版本 " + s.upgradeVersion + "：问题修复与体验优化" : "",
                    "pkg", pkg, "hash", apk.length > 0 ? hex("MD5", apk) : "", "size", apk.length > 0 ? String.valueOf(apk.length) : "");
        });
        // The remote config: the link patterns that api/message/url2card turns into cards (this server's share links).
        b.get("api/config/cloud", r -> m("obdario_url_card_regular", m("list", List.of(m("regular", r.db.links())))));
        b.get("api/config/welcome", r -> m("title", "欢迎来到这里", "describe", List.of("和大家打个招呼吧", "有问题可以在频道里提问"), "buttons", List.of()));
        b.get("api/config/hide_create", r -> m("hide_create", 0));
        b.post("api/resource/crash", r -> { System.out.println("Crash report: " + r.s("content", "")); return m(); });
        b.post("api/resource/img", r -> {
            r.me();
            String url = r.upload("img", null);
            if (url == null) throw new Fail(100002, "缺少参数 img");
            return m("url", url);
        });
        b.post("api/resource/mm", r -> {
            r.me();
            String obj = r.need("object");
            JsonObject o = obj.trim().startsWith("{") ? BackendServer.GSON.fromJson(obj, JsonObject.class) : new JsonObject();
            String id = UUID.randomUUID().toString().replace("-", "");
            r.db.files.put(id, new Store.Upload("application/json; charset=utf-8", obj.getBytes(StandardCharsets.UTF_8)));
            String url = r.db.base + "res/" + id;
            // the share card shows the icon of the chat the messages come from (targetIcon in the app's JSON)
            return m("title", text(o, "title", "聊天记录"), "content", text(o, "content", ""), "icon", text(o, "targetIcon", ""), "url", url, "h5", url);
        });
        b.post("api/qiniu/cdn", r -> {
            r.me();
            String token = UUID.randomUUID().toString().replace("-", "");
            r.db.uploadTokens.add(token);
            return m("block_size", 4 << 20, "domain", r.db.base + "res/", "expire_in", 3600, "token", token);
        });
        // The upload the app's Qiniu uploader makes: multipart token, key and file; answers like Qiniu's form upload.
        b.post("qiniu/upload", r -> {
            if (!r.db.uploadTokens.contains(r.s("token", ""))) throw new Fail(401, "bad token");
            Store.Upload f = r.files.get("file");
            if (f == null) throw new Fail(100002, "缺少参数 file");
            // When no key is sent, the file is stored under a random id, unlike Qiniu's form
            // upload, which by default names the stored file after its content hash.
            String key = r.s("key", UUID.randomUUID().toString().replace("-", ""));
            r.db.files.put(key, f);
            // The hash answered here is the plain hex SHA-1 of the bytes, unlike Qiniu's form
            // upload, whose hash is its own etag: a URL-safe Base64 string built on the SHA-1
            // rather than hex.
            return new BackendServer.Raw(m("key", key, "hash", hex("SHA-1", f.bytes())));
        });
    }

    /** The offered version's package: a zip (as an APK is) naming the version it installs. */
    private static byte[] upgradePackage(int version) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String text(JsonObject o, String k, String def) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : def;
    }

    /** The scan code of the request; 102404 when unknown, expired (10 minutes) or, for the app, already answered. */
    private static Map<String, Object> scanCode(Req r, boolean open) {
        Map<String, Object> c = r.db.scanCodes.get(r.need("scan_code_id"));
        if (c == null || System.currentTimeMillis() - (long) c.get("created") > Store.CODE_TTL
                || open && ("confirmed".equals(c.get("state")) || "cancelled".equals(c.get("state"))))
            throw new Fail(102404, "二维码已失效");
        return c;
    }

    static User user(Req r, String uid) {
        User u = r.db.users.get(uid);
        if (u == null || u.destroyed) throw new Fail(102009, "用户不存在");
        return u;
    }

    /** sendcode: the mobile value is kept as the app sends it (the app encodes the number), so it is the code's key. */
    private static Object sendCode(Req r) {
        String key = r.need("mobile");
        if (r.i("is_privacy", 1) != 1) throw new Fail(102112, "请先阅读并同意用户协议和隐私政策");
        long now = System.currentTimeMillis();
        Store.Code old = r.db.codes.get(key);
        if (old != null && now - old.sent < Store.MIN) throw new Fail(102113, "获取验证码过于频繁，请稍后再试");
        if (r.db.users.values().stream().anyMatch(u -> u.destroyed && key.equals(u.smsKey))) throw new Fail(102305, "该手机号对应的账号已注销");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        r.db.codes.put(key, new Store.Code(code, now));
        System.out.println("SMS code for " + key + ": " + code);
        return m("captcha", "", "desc", "", "error_code", 0, "mobile", key, "mobile_ticket", "", "retry_time", 60);
    }

    /**
     * The code a client typed, proven by what it sends: the code itself (then the code's key must be this mobile
     * or its short MD5), or a hash of the mobile it sends followed by the code (SHA-256 or MD5, full or short).
     * Answers the key the code was sent to; 102111 when nothing matches, 102114 when it expired.
     */
    static String checkCode(Req r, String mobile, String sent) {
        String hit = null;
        for (Map.Entry<String, Store.Code> e : r.db.codes.entrySet()) {
            String c = e.getValue().code, md5 = hex("MD5", mobile + c);
            boolean plain = sent.equals(c) && (e.getKey().equals(mobile) || e.getKey().equalsIgnoreCase(hex("MD5", mobile).substring(8, 24)));
            if (plain || sent.equalsIgnoreCase(hex("SHA-256", mobile + c)) || sent.equalsIgnoreCase(md5) || sent.equalsIgnoreCase(md5.substring(8, 24))) hit = e.getKey();
        }
        if (hit == null) throw new Fail(102111, "验证码错误");
        if (System.currentTimeMillis() - r.db.codes.get(hit).sent > Store.CODE_TTL) {
            r.db.codes.remove(hit);
            throw new Fail(102114, "验证码已过期");
        }
        return hit;
    }

    /**
     * smslogin and bind_mobile: checks the code, creates the user at the first login, then asks for the steps a new
     * user still owes (invite code when the server requires one, then nickname and avatar) before giving a token.
     * The code stays valid through those steps, because the app sends it again with each.
     */
    private static Object login(Req r, String mobile, String sent, String thirdId) {
        if (r.i("is_privacy", 1) != 1) throw new Fail(110006, "smslogin illegal");
        long now = System.currentTimeMillis();
        int[] fails = r.db.loginFails.computeIfAbsent(mobile, k -> new int[2]);
        if (fails[0] >= MAX_TRIES && now / 1000 - fails[1] < Store.CODE_TTL / 1000) throw new Fail(102115, "验证码错误次数过多，请稍后重新获取");
        String key;
        try {
            key = checkCode(r, mobile, sent);
        } catch (Fail f) {
            if (f.code != 102111) throw f;
            fails[0]++;
            fails[1] = (int) (now / 1000);
            if (fails[0] >= MAX_TRIES) throw new Fail(102115, "验证码错误次数过多，请稍后重新获取");
            throw f;
        }
        r.db.loginFails.remove(mobile);
        User u = r.db.users.values().stream().filter(x -> key.equals(x.smsKey) || mobile.equals(x.mobile)).findFirst().orElse(null);
        if (u != null && u.destroyed) throw new Fail(102305, "该手机号对应的账号已注销");
        if (u == null) {
            u = new User(r.db.id());
            u.smsKey = key;
            u.addtime = now / 1000;
            u.myCode = Long.toString(u.num() * 7919 + 100000, 36).toUpperCase();
            // The first user of a server that requires invite codes has nobody to ask for one.
            u.inviteOk = !r.db.inviteRequired || r.db.users.values().stream().noneMatch(x -> x.inviteOk);
            r.db.users.put(u.uid, u);
        }
        u.mobile = mobile;
        if (thirdId != null) u.thirdIds.add(thirdId);
        Object pending = steps(r, u);
        if (pending != null) return pending;
        r.db.codes.remove(key);
        return loginData(r, u);
    }

    /** The registration step a user still owes, taking what this request brings for it; null when there is none. */
    private static Object steps(Req r, User u) {
        if (!u.inviteOk) {
            String code = r.s("invite_code", "").trim();
            if (code.isEmpty()) return pending(r, u, 1, 0, NEXT_INVITE);
            if (u.inviteFails >= MAX_TRIES) throw new Fail(102116, "邀请码尝试次数过多");
            User from = r.db.users.values().stream().filter(x -> code.equalsIgnoreCase(x.myCode) && x.inviteOk && !x.destroyed).findFirst().orElse(null);
            if (from == null) {
                if (++u.inviteFails >= MAX_TRIES) throw new Fail(102116, "邀请码尝试次数过多");
                throw new Fail(102117, "邀请码无效");
            }
            if (from.inviteRemain <= 0) throw new Fail(102118, "邀请码使用次数已用完");
            from.inviteRemain--;
            u.invitedBy = from.uid;
            u.inviteOk = true;
        }
        if (!u.registered()) {
            String nick = r.s("nickname", "").trim();
            if (nick.isEmpty()) return pending(r, u, 0, 1, NEXT_INFO);
            u.nickname = nick;
            u.icon = r.upload("avatar", u.icon);
        }
        return null;
    }

    private static Object pending(Req r, User u, int invite, int info, int next) {
        return m("user", r.db.userInfo(u), "user_login", m("mobile", u.mobile, "device_platform_id", 1, "access_token", "",
                "access_token_expire_in", 0L, "refresh_token", ""), "session_id", "", "invite_code_need", invite,
                "info_input_need", info, "next_mode_id", next);
    }

    /** Gives the user a new access token (and IM token), tells their other devices, and answers SMSLoginData. */
    private static Object loginData(Req r, User u) {
        u.ver = r.db.bump();
        r.emit(u.uid, u.uid, "ZM_UserProfile", m("action", "Login", "target_id", u.uid, "mid", r.s("mid", ""), "data", m("device", r.s("model", ""))));
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + Store.TOKEN_TTL;
        r.db.tokens.put(token, new Store.Session(u.uid, expires));
        u.imToken = BackendServer.imTokenFor.apply(u.uid);
        r.db.imTokens.put(u.imToken, new Store.Session(u.uid, expires));
        u.seen = System.currentTimeMillis();
        return m("user", r.db.userInfo(u), "user_login", m("mobile", u.mobile, "device_platform_id", 1, "access_token", token,
                "access_token_expire_in", expires / 1000, "refresh_token", UUID.randomUUID().toString().replace("-", "")),
                "session_id", token, "invite_code_need", 0, "info_input_need", 0);
    }

    /** Change of phone: a code for the current number, then the new number, then a code for the new number. */
    private static Object changeMobile(Req r) {
        User u = r.me();
        String mobile = r.need("mobile"), code = r.s("code", "");
        if (code.isEmpty()) {
            if (u.changeStep != 1) throw new Fail(102308, "请先验证原手机号");
            if (r.db.users.values().stream().anyMatch(x -> x != u && mobile.equals(x.mobile) && !x.destroyed)) throw new Fail(102307, "该手机号已注册");
            u.changeStep = 2;
            return m();
        }
        String key = checkCode(r, mobile, code);
        if (u.changeStep == 2) {
            if (r.db.users.values().stream().anyMatch(x -> x != u && key.equals(x.smsKey) && !x.destroyed)) throw new Fail(102307, "该手机号已注册");
            u.smsKey = key;
            u.mobile = mobile;
            u.changeStep = 0;
        } else {
            if (!key.equals(u.smsKey)) throw new Fail(102111, "验证码错误");
            u.changeStep = 1;
        }
        r.db.codes.remove(key);
        return m();
    }

    /** Account deletion: step 1 checks the user owns no server, step 2 checks the SMS code, step 3 deletes. */
    private static Object destroy(Req r) {
        User u = r.me();
        int step = r.i("is_step", 1);
        if (step == 1) {
            boolean owner = r.db.servers.values().stream().anyMatch(s -> !s.dismissed && s.owner.equals(u.uid));
            u.destroyStep = owner ? 0 : 1;
            return m("captcha", "", "desc", owner ? "请先解散你创建的世界" : "", "error_code", owner ? 102306 : 0, "mobile", "", "mobile_ticket", "", "retry_time", 0);
        }
        if (u.destroyStep < 1) throw new Fail(102306, "请先解散你创建的世界");
        if (step == 2) {
            String key = checkCode(r, r.need("mobile"), r.need("code"));
            if (!key.equals(u.smsKey)) throw new Fail(102111, "验证码错误");
            r.db.codes.remove(key);
            u.destroyStep = 2;
        } else {
            if (u.destroyStep < 2) throw new Fail(102111, "请先验证手机号");
            u.destroyed = true;
            u.ver = r.db.bump();
            r.db.tokens.values().removeIf(t -> t.uid().equals(u.uid));
            for (Store.Server s : r.db.servers.values()) if (s.live(u.uid) != null) Servers.leave(r, s, u.uid, "Left");
            for (User f : Friends.friends(r, u)) Friends.unfriend(r, u, f);
        }
        return m("captcha", "", "desc", "", "error_code", 0, "mobile", "", "mobile_ticket", "", "retry_time", 0);
    }

    private static Object profile(Req r) {
        User u = r.me();
        int status = u.myStatus;
        u.icon = r.upload("avatar", u.icon);
        u.cover = r.upload("cover", u.cover);
        if (r.s("nickname") != null && !r.s("nickname").isBlank()) u.nickname = r.s("nickname").trim();
        u.bannerColor = r.s("banner_color", u.bannerColor);
        u.signature = r.s("signature", u.signature);
        u.area = r.s("area", u.area);
        u.gender = r.i("gender", u.gender);
        u.pushType = r.i("push_type", u.pushType);
        u.myStatus = r.i("my_status", u.myStatus);
        u.ver = r.db.bump();
        Set<String> to = new LinkedHashSet<>(List.of(u.uid));
        u.friends.forEach((k, f) -> { if (!f.gone) to.add(k); });
        Map<String, Object> data = m("nickname", u.nickname, "icon", u.icon, "my_status", u.myStatus);
        r.emitAll(u.uid, to, "ZM_UserProfile", m("action", status != u.myStatus ? "StateChanged" : "Updated", "target_id", u.uid, "data", data));
        return m();
    }

    static String hex(String algorithm, String s) { return hex(algorithm, s.getBytes(StandardCharsets.UTF_8)); }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(bytes)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
