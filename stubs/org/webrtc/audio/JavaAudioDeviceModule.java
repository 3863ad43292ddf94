// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the Java audio device module and its builder (g) and callbacks, under the build's short names. There is no
// microphone or speaker here: it records and plays nothing, so none of its callbacks is called.
package org.webrtc.audio;

import android.content.Context;

import unnamed.TimeProvider;

public class JavaAudioDeviceModule implements TimeProvider {
    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    /** Record errors. */
    public interface b {
        void onWebRtcAudioRecordError(String errorMessage);

        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);
    }

    /** Record state. */
    public interface c {
        void onWebRtcAudioRecordStart();

        void onWebRtcAudioRecordStop();
    }

    /** Recorded samples. */
    public static class d {
    }

    /** Track errors. */
    public interface e {
        void onWebRtcAudioTrackError(String errorMessage);

        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);
    }

    /** Track state. */
    public interface f {
        void onWebRtcAudioTrackStart();

        void onWebRtcAudioTrackStop();
    }

    /** Recorded samples ready. */
    public interface h {
        void onWebRtcAudioRecordSamplesReady(d samples);
    }

    public final boolean noiseSuppressor;
    public final boolean echoCanceler;

    /** The module's clock (the build's audio device module interface carries one). */
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    JavaAudioDeviceModule(g builder) {
        noiseSuppressor = builder.noiseSuppressor;
        echoCanceler = builder.echoCanceler;
    }

    /** The builder. */
    public static g a(Context context) {
        return new g();
    }

    public static class g {
        boolean noiseSuppressor;
        boolean echoCanceler;

        public g b(boolean useHardwareNoiseSuppressor) {
            noiseSuppressor = useHardwareNoiseSuppressor;
            return this;
        }

        public g a(boolean useHardwareAcousticEchoCanceler) {
            echoCanceler = useHardwareAcousticEchoCanceler;
            return this;
        }

        public g a(b callback) {
            return this;
        }

        public g a(c callback) {
            return this;
        }

        public g a(e callback) {
            return this;
        }

        public g a(f callback) {
            return this;
        }

        public g a(h callback) {
            return this;
        }

        public JavaAudioDeviceModule a() {
            return new JavaAudioDeviceModule(this);
        }
    }
}
