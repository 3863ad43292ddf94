/*
 * Supplies camera-style OES texture frames as a TextureSource, passing each one to the attached
 * video consumer. The capturer lifecycle hooks only log and report success.
 */
package com.qihoo.livecloud.interact.sdk.agora.mediaio;

import com.qihoo.livecloud.interact.utils.InteractLogger;

import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.TextureSource;

public class QHVCTextureRecord extends TextureSource {

    /**
     * Sent with every frame as the rotation value; it starts at 0 and is set directly by callers.
     */
    public int rotation = 0;

    public QHVCTextureRecord(int width, int height) {
        // Passes null as the first superclass argument, together with the frame size used for
        // every frame.
        super(null, width, height);
    }

    @Override
    public boolean onCapturerOpened() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onCapturerOpened()....");
        return true;
    }

    @Override
    public boolean onCapturerStarted() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onCapturerStarted()....");
        return true;
    }

    @Override
    public void onCapturerStopped() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onCapturerStopped()....");
    }

    @Override
    public void onCapturerClosed() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onCapturerClosed()....");
    }

    @Override
    public void onTextureFrameAvailable(int oesTextureId, float[] transformMatrix, long timestampNs) {
        super.onTextureFrameAvailable(oesTextureId, transformMatrix, timestampNs);
        // Frames are sent only when a consumer holder exists and still yields a consumer.
        if (mConsumer != null && mConsumer.get() != null) {
            int pixelFormat = MediaIO.PixelFormat.TEXTURE_OES.intValue();
            // The timestamp is the current wall-clock time in milliseconds, not the timestampNs
            // value passed in.
            mConsumer.get().consumeTextureFrame(oesTextureId, pixelFormat, mWidth, mHeight, rotation, System.currentTimeMillis(), transformMatrix);
        }
    }
}
