/*
 * Starts a BackendServer before each test and stops it after, then drives its HTTP API with the
 * JDK HttpClient through the SMS code, login and profile calls. The test reads the sent code from
 * the server's db.codes map, where a user would read it off his phone. It checks a two-step login:
 * first without a nickname, then with one.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendServerTest {
    private BackendServer server;

    @Before
    public void start() throws Exception { server = BackendServer.start(0); }

    @After
    public void stop() { server.stop(); }

    /**
     * Every request carries device_platform=android in its query and the token in the access-token
     * header, with an empty token before login. A null form makes a GET; otherwise the form is
     * POSTed url-encoded.
     */
    private JsonObject call(String path, String form, String token) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path + "?device_platform=android"))
                .header("access-token", token).header("Content-Type", "application/x-www-form-urlencoded");
        b = form == null ? b.GET() : b.POST(HttpRequest.BodyPublishers.ofString(form));
        String body = HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString()).body();
        return BackendServer.GSON.fromJson(body, JsonObject.class);
    }

    /**
     * The code is not sent as typed: it is hashed with SHA-256 together with the phone number,
     * through Users.hex.
     */
    private JsonObject login(String code, String nickname) throws Exception {
        String hash = Users.hex("SHA-256", "13800000000" + code);
        return call("api/mobile/smslogin", "mobile=13800000000&is_privacy=1&mode_id=1&code=" + hash + "&nickname=" + nickname, "");
    }

    @Test
    public void smsCodeLoginCreatesUserAndGivesAWorkingToken() throws Exception {
        assertEquals(0, call("api/mobile/sendcode", "mobile=13800000000&is_privacy=1&is_step=1", "").get("code").getAsInt());
        // A second send to the same number straight after is answered with 102113 instead of 0.
        assertEquals(102113, call("api/mobile/sendcode", "mobile=13800000000&is_privacy=1&is_step=1", "").get("code").getAsInt());
        String code = server.db.codes.get("13800000000").code;

        // This picks a code sure to differ from the real one: "111111" when the real one is
        // "000000", else "000000".
        assertEquals(102111, login(code.equals("000000") ? "111111" : "000000", "").get("code").getAsInt());
        // Without a nickname the login asks for profile input (info_input_need 1) and gives no
        // token yet.
        JsonObject first = login(code, "").getAsJsonObject("data");
        assertEquals(1, first.get("info_input_need").getAsInt());
        assertEquals("", first.getAsJsonObject("user_login").get("access_token").getAsString());

        // With the nickname the same code completes the login; still one stored user, so the first
        // step did not add a second one.
        JsonObject done = login(code, "Ann").getAsJsonObject("data");
        String uid = done.getAsJsonObject("user").get("uid").getAsString();
        String token = done.getAsJsonObject("user_login").get("access_token").getAsString();
        assertEquals(0, done.get("info_input_need").getAsInt());
        assertEquals(1, server.db.users.size());

        JsonObject info = call("api/user/info", null, token);
        assertEquals(uid, info.getAsJsonObject("data").getAsJsonObject("user").get("uid").getAsString());
        assertEquals(110005, call("api/user/info", null, "not-a-token").get("code").getAsInt());
        // The code that was used is refused when it comes again, with the same 102111 a wrong code
        // gets.
        assertEquals(102111, login(code, "Ann").get("code").getAsInt());
    }
}
