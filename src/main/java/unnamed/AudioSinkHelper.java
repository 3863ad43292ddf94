/*
 * Static entry points that take an AudioSink listener and return without touching it.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioSink;

public final class AudioSinkHelper {
    public static void flushListener(AudioSink.Listener listener) {
    }

    public static void reportUnderrun(AudioSink.Listener listener, long l) {
    }
}
