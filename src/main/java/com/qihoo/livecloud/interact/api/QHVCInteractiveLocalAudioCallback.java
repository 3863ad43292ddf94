package com.qihoo.livecloud.interact.api;

/**
 * Receives the local microphone PCM before it is sent; the returned PCM is sent instead (null
 * keeps the original).
 */
public interface QHVCInteractiveLocalAudioCallback {
    byte[] onLocalAudioFrame(byte[] data, int sampleRate, int channels, int bitsPerSample);
}
