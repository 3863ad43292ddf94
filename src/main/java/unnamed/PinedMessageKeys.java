package unnamed;

/**
 * Exposes the message key "msg_key_is_pined" as a constant, also reachable through a singleton
 * getter.
 */
public final class PinedMessageKeys {
    public final static String pinedKey = "msg_key_is_pined";
    public final static PinedMessageKeys instance = new PinedMessageKeys();

    public final String getPinedKey() {
        return pinedKey;
    }
}
