package com.qihoo.livecloud.interact.api;

/**
 * Receives the mixed (remote) audio PCM the engine plays.
 */
public interface QHVCInteractiveAudioFrameCallback {
    void onAudioFrame(byte[] data, int sampleRate, int channels, int bitsPerSample);
}
