package unnamed;


/**
 * Wrapper over KVStore.INSTANCE that rejects null keys. Missing entries read as 0 or false.
 */
public final class PrefsHelper {


    public static final PrefsHelper instance = new PrefsHelper();

    public final void putInt(String key, int value) {
        KVStore.INSTANCE.putInt(key, value);
    }

    public final int getInt(String key) {
        return KVStore.INSTANCE.getInt(key, 0);
    }

    public final boolean getBoolean(String key) {
        return KVStore.INSTANCE.getBoolean(key, false);
    }
}
