/*
 * Connects a native audio/video pre-processing library to a StreamingClient. The static block
 * loads that library before any native method can run. The private VM_ methods have no Java caller
 * here; they pass video frames, local PCM and mixed PCM to mStreamingClient. setStreamingClient
 * must come first, then registerPreProcessing starts the client and registers the native side, and
 * deregisterPreProcessing undoes both.
 */
package com.qihoo.livecloud.interact.sdk.agora.extend;

import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.SDKUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioVideoPreProcessing {

    /**
     * Must be set before registerPreProcessing and before any VM_ method runs, since each
     * dereferences it without a null check.
     */
    public StreamingClient mStreamingClient;
    /**
     * Set true by registerPreProcessing; deregisterPreProcessing only tears down when it is true.
     */
    public AtomicBoolean registedPreProcess = new AtomicBoolean(false);

    static
    {
        SDKUtils.loadLibrary("apm-agora-plugin");
    }

    private void VM_onVideoData(byte[] data, int width, int height)
    {
        mStreamingClient.sendYUVData(data, width, height);
    }

    /**
     * The client's returned array is the result, so the client can replace the local audio. The
     * argument order changes: samples moves ahead of bytePerSample, and channel moves ahead of
     * sampleRate.
     */
    private byte[] VM_onLocalAudioData(byte[] data, int bytePerSample, int samples, int sampleRate, int channel) {
        return mStreamingClient.sendLocalPCMData(data, samples, bytePerSample, channel, sampleRate);
    }

    private void VM_onMixedAudioData(byte[] data, int bytePerSample,int samples, int sampleRate, int channel)
    {
        // A null mixed buffer is dropped instead of reaching the client.
        if(null != data)
            mStreamingClient.sendMixedPCMData(data, samples, bytePerSample, channel, sampleRate);
    }

    private native void doopenremotevideo(int type);
    public final void openRemoteVideo(boolean open) {
        // true becomes 1 and false becomes 0, while openLocalAudio passes its boolean through
        // unchanged.
        doopenremotevideo(open ? 1 : 0);
    }

    private native void doopenmixedaudio(int type);
    public final void openMixedAudio(boolean open) {
        doopenmixedaudio(open ? 1 : 0);
    }

    private native void doopenlocalaudio(boolean open);
    public final void openLocalAudio(boolean open)
    {
        doopenlocalaudio(open);
    }

    private native void doRegisterPreProcessing();
    public final void registerPreProcessing() {
        if(mStreamingClient == null)
        {
            throw new IllegalStateException("should call setStreamingClient first");
        }

        // Streaming starts before native registration, so the client is running when the first
        // callback arrives.
        mStreamingClient.startStreaming();
        Logger.i("LiveCloudInteract","LiveCloudInteract,ian, registerPreProcessing in AudioVideoPreProcessing...");
        doRegisterPreProcessing();
        registedPreProcess.set(true);
    }

    private native void doDeregisterPreProcessing();
    public final void deregisterPreProcessing() {
        Logger.i("LiveCloudInteract","LiveCloudInteract,ian, do deregisterPreProcessing...");
        // If registration never happened, this call does nothing, not even stopping the client.
        if(registedPreProcess.get()) {
            doDeregisterPreProcessing();
            mStreamingClient.stopStreaming();
        }
    }

    public void setStreamingClient(StreamingClient streamingClient) {
        mStreamingClient = streamingClient;
    }
}
