package backend;

/** What a test of the app reads off the backend that a user would read off his phone, and the server's options. */
public final class TestAccess {
    private TestAccess() {
    }

    public static String smsCode(BackendServer server, String key) {
        return server.db.codes.get(key).code;
    }

    /** As -Dbackend.upgrade.version and -Dbackend.upgrade.force: version 0 offers none. */
    public static void offerUpgrade(BackendServer server, int version, boolean force) {
        server.db.upgradeVersion = version;
        server.db.upgradeForce = force;
    }

    /** As -Dbackend.invite. */
    public static void requireInvites(BackendServer server, boolean required) {
        server.db.inviteRequired = required;
    }
}
