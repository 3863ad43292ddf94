// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the peer connection factory with its builder (b), options (d) and initialisation options (c), under the build's
// short member names. It keeps what it is given; there is no media engine behind it.
package org.webrtc;

import android.content.Context;

import unnamed.LogCallback;
import unnamed.PcmObserver;
import unnamed.TimeProvider;
import unnamed.VideoDecoderFactory;
import unnamed.VideoEncoderFactory;

public class PeerConnectionFactory {
    private static c initialized;
    private static String fieldTrials = "";

    public final VideoEncoderFactory encoderFactory;
    public final VideoDecoderFactory decoderFactory;
    public final TimeProvider audioDeviceModule;
    /** The PCM observers by kind: 0 all (mixed) audio, 1 the local capture. */
    public final PcmObserver[] pcmObservers = new PcmObserver[2];
    private boolean disposed;

    PeerConnectionFactory(b builder) {
        encoderFactory = builder.encoderFactory;
        decoderFactory = builder.decoderFactory;
        audioDeviceModule = builder.audioDeviceModule;
    }

    /** The builder. */
    public static b c() {
        return new b();
    }

    /** initialize(options): once per process. */
    public static void a(c options) {
        initialized = options;
    }

    /** initializeFieldTrials. */
    public static void a(String trials) {
        fieldTrials = trials;
    }

    /** Sets the PCM observer of a kind (0 all audio, 1 local capture). */
    public void a(PcmObserver observer, int kind) {
        pcmObservers[kind] = observer;
    }

    /** dispose. */
    public void a() {
        disposed = true;
    }

    /** Options. */
    public static class d {
    }

    /** Builder. */
    public static class b {
        d options;
        VideoEncoderFactory encoderFactory;
        VideoDecoderFactory decoderFactory;
        TimeProvider audioDeviceModule;

        public b a(d options) {
            this.options = options;
            return this;
        }

        public b a(VideoEncoderFactory factory) {
            encoderFactory = factory;
            return this;
        }

        public b a(VideoDecoderFactory factory) {
            decoderFactory = factory;
            return this;
        }

        public b a(TimeProvider module) {
            audioDeviceModule = module;
            return this;
        }

        public PeerConnectionFactory a() {
            return new PeerConnectionFactory(this);
        }
    }

    /** InitializationOptions. */
    public static class c {
        final Context context;
        final LogCallback logger;
        final boolean internalTracer;

        c(Context context, LogCallback logger, boolean internalTracer) {
            this.context = context;
            this.logger = logger;
            this.internalTracer = internalTracer;
        }

        public static a a(Context context) {
            return new a(context);
        }

        /** Its builder. */
        public static class a {
            private final Context context;
            private LogCallback logger;
            private boolean internalTracer;

            a(Context context) {
                this.context = context;
            }

            public a a(LogCallback logger, Logging.Severity severity) {
                this.logger = logger;
                return this;
            }

            public a a(boolean enableInternalTracer) {
                internalTracer = enableInternalTracer;
                return this;
            }

            public c a() {
                return new c(context, logger, internalTracer);
            }
        }
    }
}
