package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import androidx.collection.SimpleArrayMap;

/**
 * A class holding multiple options.
 */
public final class Options implements Key {
    public final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    /** Add all options from the given options, the other options wins all conflicts. */
    public void merge(@NonNull Options options) {
        // putAll overwrites keys that are already present, so values from the argument replace
        // this set's values.
        values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @SuppressWarnings("unchecked")
    public static <T> void updateDigestEntry(
            @NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest digest) {
        // The unchecked cast holds only if each value was stored through set() under an option of
        // the matching type.
        option.update((T) value, digest);
    }

    /**
     * Returns the value of the given option in this set. If there is no such option, then
     * the option's default value is returned.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // containsKey is checked rather than testing get() for null. A key mapped to null is
        // returned as null and does not fall back to option.getDefaultValue().
        return values.containsKey(option)
                ? (T) values.get(option) : option.getDefaultValue();
    }

    /**
     * Adds the given option to the set.
     *
     * @param <T> the type of the option value
     * @return this set.
     */
    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every entry feeds the digest. Two sets with different entries should not produce the
        // same cache key.
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);
            updateDigestEntry(key, value, messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal maps give equal hashes, which keeps equals and hashCode consistent when instances
        // are used as keys.
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
