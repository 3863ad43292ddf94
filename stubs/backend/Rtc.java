package backend;

import static backend.Store.m;

import backend.BackendServer.Fail;
import backend.BackendServer.Raw;
import backend.BackendServer.Req;
import backend.Store.Channel;
import backend.Store.User;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The vendor's scheduling server that the interactive (RTC) SDK asks which media engine to use (its ServerApi), at
 * "rtc/". A request is signed: Authorization is "appKey:" + SHA-1 of its path, the SHA-1 of its parameters (in the
 * order sent, empty ones left out) and the user's signature, which api/user/channel/audio/usign handed out for the
 * room. Replies are the vendor's {"errno","errmsg","data"}.
 */
final class Rtc {
    /** The media engines that run here: the no-media stand-in of the vendor's own engine. */
    static final List<String> ENGINES = List.of("Qlive");

    private Rtc() {
    }

    static void register(BackendServer b) {
        b.get("rtc/stream/roomPubrtc", r -> {
            try {
                User u = signed(r, "/stream/roomPubrtc");
                // The first engine of the client's list that runs here.
                String vendor = Arrays.stream(r.need("vendor").split("\\|")).filter(ENGINES::contains).findFirst()
                        .orElseThrow(() -> new Fail(4, "no engine of " + r.s("vendor")));
                String appKey = r.authorization.substring(0, r.authorization.indexOf(':'));
                long now = System.currentTimeMillis() / 1000;
                return new Raw(m("errno", 0, "errmsg", "", "data", m(
                        "pubrtc", m("vendor", vendor, "appId", appKey, "appKey", appKey,
                                "token", Users.hex("SHA-256", r.need("room_id") + ":" + u.uid + ":" + u.imToken + ":" + now), "aesKey", "",
                                "timestamp", now, "qosAppName", r.s("app_name", "")),
                        "room", m("ctime", now, "mtime", now, "heartbeat_domain", "", "heartbeat_duration", "30"))));
            } catch (Fail f) {
                return new Raw(m("errno", f.code, "errmsg", f.getMessage()));
            }
        });
    }

    /** The user of the signed request: the room must be a voice channel's and the signature the one usign gave this user for it. */
    private static User signed(Req r, String path) {
        String room = r.need("room_id"), auth = r.authorization;
        Channel c = room.startsWith("room_") ? r.db.channels.get(room.substring(5)) : null;
        if (c == null || (c.type != 2 && c.type != 4)) throw new Fail(1002, "no such room");
        User u = r.db.users.values().stream().filter(x -> String.valueOf(x.num()).equals(r.s("uid"))).findFirst()
                .orElseThrow(() -> new Fail(1003, "no such user"));
        StringBuilder params = new StringBuilder();
        for (String kv : r.rawQuery.split("&")) {
            int i = kv.indexOf('=');
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            if (!v.isEmpty()) params.append(params.length() > 0 ? "&" : "").append(i < 0 ? kv : kv.substring(0, i)).append('=').append(v);
        }
        String usign = Messages.usign(c, u);
        String sign = Users.hex("SHA-1", path + "\\n" + Users.hex("SHA-1", params.toString()) + "\\n" + usign);
        if (auth == null || auth.indexOf(':') < 1 || !auth.substring(auth.indexOf(':') + 1).equals(sign)) throw new Fail(1001, "bad signature");
        return u;
    }
}
