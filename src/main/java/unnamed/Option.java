/*
 * A named option whose equality and hash depend only on its key string. It holds an optional
 * default value and an encoder that writes key and value into a MessageDigest. update hands the
 * encoder the key's bytes, which are built lazily in Key.CHARSET and then cached. The default
 * encoder writes nothing, so options made with it add nothing to a digest.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class Option<T> {
    public static final Encoder<Object> DEFAULT_ENCODER = new Encoder<Object>() {
        @Override
        public void encode(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        }
    };
    public final T value;
    /**
     * Volatile so a lazily built array becomes visible to other threads; two threads may each
     * build one, and both hold the same bytes.
     */
    public volatile byte[] keyBytes;
    public final String key;
    public final Encoder<T> encoder;

    public Option(@NonNull String key, @Nullable T value, @NonNull Encoder<T> encoder) {
        Preconditions.checkNotNull(key);
        this.key = key;
        this.value = value;
        Preconditions.checkNotNull(encoder);
        this.encoder = encoder;
    }

    @NonNull
    public static <T> Option<T> of(@NonNull String str) {
        // The value is null, so getValue returns null for options made this way.
        return new Option<>(str, null, defaultEncoder());
    }

    @NonNull
    public static <T> Option<T> of(@NonNull String str, @NonNull T t) {
        return new Option<>(str, t, defaultEncoder());
    }

    @NonNull
    public static <T> Option<T> of(@NonNull String str, @Nullable T value, @NonNull Encoder<T> encoder) {
        return new Option<>(str, value, encoder);
    }

    @NonNull
    public static <T> Encoder<T> defaultEncoder() {
        // The one shared encoder serves every type; the cast works because that encoder never
        // reads its arguments.
        return (Encoder<T>) DEFAULT_ENCODER;
    }

    @NonNull
    public final byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            this.keyBytes = this.key.getBytes(Key.CHARSET);
        }
        return this.keyBytes;
    }

    @Nullable
    public T getValue() {
        return this.value;
    }

    public void update(@NonNull T value, @NonNull MessageDigest messageDigest) {
        this.encoder.encode(getKeyBytes(), value, messageDigest);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Option) {
            // Options with the same key are equal even when their values or encoders differ.
            return this.key.equals(((Option) obj).key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + this.key + '\'' + '}';
    }

    public interface Encoder<T> {
        void encode(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }
}
