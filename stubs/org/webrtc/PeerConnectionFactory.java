// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the peer connection factory with its builder, options and initialisation options. It keeps what it is given; there
// is no media engine behind it.
package org.webrtc;

import android.content.Context;

import unnamed.TimeProvider;

public class PeerConnectionFactory {
    private static InitializationOptions initialized;
    private static String fieldTrials = "";

    public final VideoEncoderFactory encoderFactory;
    public final VideoDecoderFactory decoderFactory;
    public final TimeProvider audioDeviceModule;
    /** The PCM observers by kind: 0 all (mixed) audio, 1 the local capture. */
    public final PcmObserver[] pcmObservers = new PcmObserver[2];
    private boolean disposed;

    PeerConnectionFactory(Builder builder) {
        encoderFactory = builder.encoderFactory;
        decoderFactory = builder.decoderFactory;
        audioDeviceModule = builder.audioDeviceModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Once per process. */
    public static void initialize(InitializationOptions options) {
        initialized = options;
    }

    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    /** Sets the PCM observer of a kind (0 all audio, 1 local capture); the build's own. */
    public void setPcmObserver(PcmObserver observer, int kind) {
        pcmObservers[kind] = observer;
    }

    public void dispose() {
        disposed = true;
    }

    public static class Options {
    }

    public static class Builder {
        Options options;
        VideoEncoderFactory encoderFactory;
        VideoDecoderFactory decoderFactory;
        TimeProvider audioDeviceModule;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            encoderFactory = factory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            decoderFactory = factory;
            return this;
        }

        public Builder setAudioDeviceModule(TimeProvider module) {
            audioDeviceModule = module;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(this);
        }
    }

    public static class InitializationOptions {
        final Context context;
        final Loggable logger;
        final boolean internalTracer;

        InitializationOptions(Context context, Loggable logger, boolean internalTracer) {
            this.context = context;
            this.logger = logger;
            this.internalTracer = internalTracer;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private Loggable logger;
            private boolean internalTracer;

            Builder(Context context) {
                this.context = context;
            }

            public Builder setInjectableLogger(Loggable logger, Logging.Severity severity) {
                this.logger = logger;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                internalTracer = enableInternalTracer;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context, logger, internalTracer);
            }
        }
    }
}
