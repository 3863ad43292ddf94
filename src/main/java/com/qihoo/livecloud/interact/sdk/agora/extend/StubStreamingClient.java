/*
 * Provides a StreamingClient that does not stream; it hands audio frames to optional application
 * callbacks. Local and mixed PCM go to the matching callback with sample size given in bits. Video
 * and start/stop calls only log.
 */
package com.qihoo.livecloud.interact.sdk.agora.extend;

import com.qihoo.livecloud.interact.api.QHVCInteractiveAudioFrameCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalAudioCallback;
import com.qihoo.livecloud.tools.Logger;

public class StubStreamingClient extends StreamingClient {
    public QHVCInteractiveAudioFrameCallback mAudioFrameCallback;
    public QHVCInteractiveLocalAudioCallback mLocalAudioCallback;

    @Override
    public byte[] sendLocalPCMData(byte[] data, int samples, int bytePerSample, int channel, int sampleRate) {
        if(mLocalAudioCallback != null) {
            // The sample size is converted from bytes to bits, so 2 bytes per sample is reported
            // as 16. The samples count is not forwarded.
            return mLocalAudioCallback.onLocalAudioFrame(data, sampleRate, channel, bytePerSample * 8);
        }

        // Without a local callback the input buffer is returned as is, leaving the audio
        // unchanged.
        return data;
    }

    @Override
    public void sendMixedPCMData(byte[] data, int samples, int bytePerSample, int channel, int sampleRate) {
        // Mixed audio is discarded when no frame callback is set.
        if(mAudioFrameCallback != null)
            mAudioFrameCallback.onAudioFrame(data, sampleRate, channel, bytePerSample * 8);
    }

    @Override
    public void sendYUVData(byte[] data, int width, int height) {
        // The frame data is ignored; the log line is written only when Logger.LOG_ENABLE is on.
        if (Logger.LOG_ENABLE) {
            Logger.d("LiveCloudInteract", "LiveCloudInteract, sendYUVData...");
        }
    }

    @Override
    public void startStreaming() {
        if (Logger.LOG_ENABLE) {
            Logger.d("LiveCloudInteract", "LiveCloudInteract, startStreaming...");
        }
    }

    @Override
    public void stopStreaming() {
        if (Logger.LOG_ENABLE) {
            Logger.d("LiveCloudInteract", "LiveCloudInteract, stopStreaming...");
        }
    }

    public void setAudioFrameCallback(QHVCInteractiveAudioFrameCallback audioFrameCallback) {
        mAudioFrameCallback = audioFrameCallback;
    }

    public void setLocalAudioCallback(QHVCInteractiveLocalAudioCallback localAudioFrameCallback) {
        mLocalAudioCallback = localAudioFrameCallback;
    }

}
