package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wrapper over KVStore.INSTANCE that rejects null keys. Missing entries read as 0 or false.
 */
public final class PrefsHelper {


    public static final PrefsHelper instance = new PrefsHelper();

    public final void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        KVStore.INSTANCE.putInt(key, value);
    }

    public final int getInt(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return KVStore.INSTANCE.getInt(key, 0);
    }

    public final boolean getBoolean(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return KVStore.INSTANCE.getBoolean(key, false);
    }
}
