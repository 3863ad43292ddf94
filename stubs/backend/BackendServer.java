// Stands in for the app's backend: the REST API under api/ that the app's Retrofit interfaces call
// (com.obdario.sj.api.*), with the app's envelope {"code","msg","data"} (code 0 = success). A small
// working server on 127.0.0.1 with in-memory state; every reply is computed from what earlier
// requests built. It also serves uploaded files under res/ and prints sent SMS codes to stdout.
// Run it alone with `backend.BackendServer [port]`, or in-process with BackendServer.start(port).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    /** Receives the server events (IM pushes); set by an IM service, drops them by default. */
    public static volatile ServerEvents events = (from, target, type, channel, objectName, json) -> { };
    /** Makes the IM token a user gets at login (an IM service may set it); the default makes a random one. */
    public static volatile Function<String, String> imTokenFor = uid -> "im" + UUID.randomUUID().toString().replace("-", "");

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<BackendServer> RUNNING = ConcurrentHashMap.newKeySet();

    final Store db = new Store();
    private final Map<String, Api> routes = new HashMap<>();
    private final HttpServer http;

    interface Api { Object call(Req r) throws Exception; }

    /** A reply written as it is, without the envelope (the upload endpoint answers like the upload service it replaces). */
    record Raw(Object json) {}

    /** A failed call: answered as {"code": code, "msg": message}. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        http.createContext("/", this::handle);
        // The IM service rides on the same server: its tokens are handed out at login, server events go through it.
        http.createContext("/im/", new ImService());
        imTokenFor = ImService::tokenFor;
        events = ImService::send;
        db.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Users.register(this);
        Friends.register(this);
        Servers.register(this);
        Posts.register(this);
        Messages.register(this);
        Rtc.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        RUNNING.add(s);
        return s;
    }

    public String baseUrl() { return db.base; }

    public void stop() {
        RUNNING.remove(this);
        http.stop(0);
    }

    /** The user id an access token or IM token belongs to, in any running server; null if none. */
    public static String userIdForToken(String token) {
        for (BackendServer s : RUNNING) {
            Store.Session t = token == null ? null : s.db.tokens.getOrDefault(token, s.db.imTokens.get(token));
            if (t != null && t.expires() > System.currentTimeMillis()) return t.uid();
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8780);
        System.out.println("Backend server at " + s.baseUrl());
    }

    void get(String path, Api a) { routes.put("GET " + path, a); }

    void post(String path, Api a) { routes.put("POST " + path, a); }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("res/")) {
                Store.Upload f = db.files.get(path.substring(4));
                if (f == null) { reply(ex, 404, "text/plain", new byte[0]); return; }
                reply(ex, 200, f.type(), f.bytes());
                return;
            }
            Api api = routes.get(ex.getRequestMethod() + " " + path);
            if (api == null) { reply(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8)); return; }
            Req r = new Req(db, ex);
            Map<String, Object> env = new LinkedHashMap<>();
            Object data = null;
            synchronized (db) {
                try {
                    data = api.call(r);
                    env.put("code", 0);
                    env.put("msg", "success");
                    env.put("data", data);
                } catch (Fail f) {
                    env.put("code", f.code);
                    env.put("msg", f.getMessage());
                }
            }
            for (Runnable e : r.pending) e.run();
            if (data instanceof Raw raw) reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(raw.json()).getBytes(StandardCharsets.UTF_8));
            else reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { reply(ex, 500, "text/plain", new byte[0]); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** One request: its parameters (query, form fields, multipart text parts), files, JSON body and caller. */
    static final class Req {
        final Store db;
        final Map<String, List<String>> query = new HashMap<>(), body = new HashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();
        final List<Runnable> pending = new ArrayList<>();
        JsonElement json;
        /** The query as sent (its pairs in order) and the Authorization header: the RTC scheduling server checks signatures over them. */
        final String rawQuery, authorization;
        private final String token;

        Req(Store db, HttpExchange ex) throws IOException {
            this.db = db;
            rawQuery = Objects.toString(ex.getRequestURI().getRawQuery(), "");
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            parse(rawQuery, query);
            byte[] b = ex.getRequestBody().readAllBytes();
            String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (type.startsWith("application/x-www-form-urlencoded")) parse(new String(b, StandardCharsets.UTF_8), body);
            else if (type.startsWith("multipart/")) multipart(b, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (type.contains("json") && b.length > 0) json = JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
            String t = ex.getRequestHeaders().getFirst("access-token");
            token = t != null && !t.isEmpty() ? t : s("access-token");
        }

        private static void parse(String s, Map<String, List<String>> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("(?i)filename=\"([^\"]*)\""),
                TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

        private void multipart(byte[] b, String boundary) {
            byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            for (int i = indexOf(b, d, 0); i >= 0; ) {
                int start = i + d.length + 2, next = indexOf(b, d, start), head = indexOf(b, "\r\n\r\n".getBytes(), start);
                if (next < 0 || head < 0 || head > next) break;
                String h = new String(b, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
                Matcher n = NAME.matcher(h), f = FILE.matcher(h), t = TYPE.matcher(h);
                String type = t.find() ? t.group(1).trim() : "";
                if (n.find()) {
                    if (f.find()) files.put(n.group(1), new Store.Upload(type.isEmpty() ? "application/octet-stream" : type, content));
                    else {
                        String v = new String(content, StandardCharsets.UTF_8);
                        // Retrofit writes non-RequestBody parts (ints, strings) through the Gson converter as JSON.
                        if (type.contains("json") && v.startsWith("\"")) v = GSON.fromJson(v, String.class);
                        body.computeIfAbsent(n.group(1), x -> new ArrayList<>()).add(v);
                    }
                }
                i = next;
            }
        }

        private static int indexOf(byte[] b, byte[] p, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
                for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A parameter: a body value (form field, multipart part) wins over a query value; null if absent. */
        String s(String k) {
            List<String> v = body.containsKey(k) ? body.get(k) : query.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String s(String k, String def) { String v = s(k); return v == null ? def : v; }

        List<String> all(String k) {
            List<String> l = new ArrayList<>(body.getOrDefault(k, List.of()));
            l.addAll(query.getOrDefault(k, List.of()));
            return l;
        }

        int i(String k, int def) {
            try { return Integer.parseInt(s(k, "").trim()); } catch (NumberFormatException e) { return def; }
        }

        /** A parameter that must be there and not empty. */
        String need(String k) {
            String v = s(k);
            if (v == null || v.isEmpty()) throw new Fail(100002, "缺少参数 " + k);
            return v;
        }

        /** The calling user, from the access token; 110005 when it is missing, unknown or expired. */
        Store.User me() {
            Store.Session t = token == null ? null : db.tokens.get(token);
            Store.User u = t == null || t.expires() < System.currentTimeMillis() ? null : db.users.get(t.uid());
            if (u == null || u.destroyed) throw new Fail(110005, "access token invalid");
            u.seen = System.currentTimeMillis();
            return u;
        }

        /** The caller if the request carries a valid token, else null. */
        Store.User meOrNull() {
            try { return me(); } catch (Fail f) { return null; }
        }

        String token() { return token; }

        /** Stores an uploaded file part and answers its URL on this server; def when the part is absent. */
        String upload(String part, String def) {
            Store.Upload f = files.get(part);
            if (f == null || f.bytes().length == 0) return def;
            String id = UUID.randomUUID().toString().replace("-", "");
            db.files.put(id, f);
            return db.base + "res/" + id;
        }

        /** Queues a server event to be handed to BackendServer.events once the request is done. */
        void emit(String from, String to, String objectName, Map<String, Object> content) {
            String json = GSON.toJson(content);
            pending.add(() -> events.send(from, to, ServerEvents.PRIVATE, "", objectName, json));
        }

        void emitAll(String from, Collection<String> to, String objectName, Map<String, Object> content) {
            for (String t : to) emit(from, t, objectName, content);
        }
    }

    /** A page of list: npt is the offset of the page (empty = first); the next npt is empty on the last page. */
    static <T> Map<String, Object> page(List<T> list, String npt, int count) {
        int from = npt == null || npt.isEmpty() ? 0 : Math.min(list.size(), Integer.parseInt(npt)), to = Math.min(list.size(), from + Math.max(count, 1));
        Map<String, Object> m = Store.m("list", new ArrayList<>(list.subList(from, to)), "npt", to < list.size() ? String.valueOf(to) : "");
        m.put("total_count", list.size());
        m.put("has_more", to < list.size());
        return m;
    }

    /** A sync version a client sent back (empty or bad = 0). */
    static long version(String v) {
        try { return v == null || v.isEmpty() ? 0 : Long.parseLong(v); } catch (NumberFormatException e) { return 0; }
    }
}
