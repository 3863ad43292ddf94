// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the Java audio device module and its builder and callbacks. There is no microphone or speaker here: it records and
// plays nothing, so none of its callbacks is called.
package org.webrtc.audio;

import android.content.Context;

import unnamed.TimeProvider;

public class JavaAudioDeviceModule implements TimeProvider {
    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordError(String errorMessage);

        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);
    }

    public interface AudioRecordStateCallback {
        void onWebRtcAudioRecordStart();

        void onWebRtcAudioRecordStop();
    }

    public static class AudioSamples {
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackError(String errorMessage);

        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);
    }

    public interface AudioTrackStateCallback {
        void onWebRtcAudioTrackStart();

        void onWebRtcAudioTrackStop();
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public final boolean noiseSuppressor;
    public final boolean echoCanceler;

    /** The module's clock (the build's audio device module interface carries one). */
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    JavaAudioDeviceModule(Builder builder) {
        noiseSuppressor = builder.noiseSuppressor;
        echoCanceler = builder.echoCanceler;
    }

    /**
     * The context is ignored in this stub, unlike WebRTC, whose builder keeps it to reach the
     * device's audio services.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        boolean noiseSuppressor;
        boolean echoCanceler;

        public Builder setUseHardwareNoiseSuppressor(boolean useHardwareNoiseSuppressor) {
            noiseSuppressor = useHardwareNoiseSuppressor;
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean useHardwareAcousticEchoCanceler) {
            echoCanceler = useHardwareAcousticEchoCanceler;
            return this;
        }

        /**
         * This setter and the four callback setters after it drop their callback in this stub,
         * unlike WebRTC's builder, which keeps each one for the module to call on recording or
         * playback events and errors.
         */
        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            return this;
        }

        public Builder setAudioRecordStateCallback(AudioRecordStateCallback callback) {
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            return this;
        }

        public Builder setAudioTrackStateCallback(AudioTrackStateCallback callback) {
            return this;
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }
}
