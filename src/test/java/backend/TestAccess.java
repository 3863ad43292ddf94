package backend;

/** What a test of the app reads off the backend that a user would read off his phone. */
public final class TestAccess {
    private TestAccess() {
    }

    public static String smsCode(BackendServer server, String key) {
        return server.db.codes.get(key).code;
    }
}
