package com.qihoo.livecloud.interact.sdk.agora.extend;

/**
 * Receives the audio and video that the Agora engine's pre-processing hands on (see
 * AudioVideoPreProcessing).
 */
public abstract class StreamingClient {
    /** The local PCM; the PCM returned is sent instead (null keeps it). */
    public abstract byte[] sendLocalPCMData(byte[] data, int samples, int bytePerSample, int channel, int sampleRate);

    public abstract void sendMixedPCMData(byte[] data, int samples, int bytePerSample, int channel, int sampleRate);

    public abstract void sendYUVData(byte[] data, int width, int height);

    public abstract void startStreaming();

    public abstract void stopStreaming();
}
