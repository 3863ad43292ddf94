package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wrapper over KeyValueStore.instance that rejects null keys. Missing entries read as 0 or false.
 */
public final class PrefsHelper {


    public static final PrefsHelper instance = new PrefsHelper();

    public final void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        KeyValueStore.instance.putInt(key, value);
    }

    public final int getInt(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return KeyValueStore.instance.getInt(key, 0);
    }

    public final boolean getBoolean(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return KeyValueStore.instance.getBoolean(key, false);
    }
}
