/*
 * Supplies a WebRTC-based video source. createSurfaceTexture builds a SurfaceTextureHelper on a
 * "CaptureThread" that shares the EGL context of the peer connection factory singleton, sizes its
 * buffers and records that size. getSurfaceTexture hands that texture out, or null before creation
 * or after detach. detach disposes the helper, so a later createSurfaceTexture builds a new one.
 * Frames arrive through the texture, which is why deliverFrame and setVideoTransMode do nothing
 * here.
 */
package com.qihoo.livecloud.interact.sdk.videocloud;

import android.graphics.SurfaceTexture;

import com.qihoo.livecloud.interact.api.QHVCInteractiveVideoSourceEvent;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.videocloud.webrtc.PeerconnectionFactorySingleton;

import org.webrtc.SurfaceTextureHelper;

public class QHLiveCloudVideoSourceForWebrtc implements QHVCInteractiveVideoSourceEvent {

    public SurfaceTextureHelper surfaceTextureHelper;
    /**
     * getWidth and getHeight report these 640x480 defaults until createSurfaceTexture sets the
     * real size.
     */
    public int mWidth = 640;
    public int mHeight = 480;

    public QHLiveCloudVideoSourceForWebrtc() {
    }

    @Override
    public void attach() {
        InteractLogger.i("LiveCloudInteract", "QHLiveCloudVideoSourceForWebrtc attach");
    }

    @Override
    public void createSurfaceTexture(int width, int height) {
        // Only the first call after construction or after detach creates the helper. Later calls
        // with other sizes leave the buffer size and mWidth/mHeight unchanged; for example,
        // create(1280,720) followed by create(320,240) keeps 1280x720.
        if (surfaceTextureHelper == null ) {
            surfaceTextureHelper = SurfaceTextureHelper.create(
                    "CaptureThread", PeerconnectionFactorySingleton.getInstance().getEglBaseContext());

            // setup capture size
            surfaceTextureHelper.getSurfaceTexture().setDefaultBufferSize(width, height);
            mWidth = width;
            mHeight = height;

            InteractLogger.i("LiveCloudInteract", "QHLiveCloudVideoSourceForWebrtc createSurfaceTexture 11");
        }
        InteractLogger.i("LiveCloudInteract", "QHLiveCloudVideoSourceForWebrtc createSurfaceTexture 22");
    }

    @Override
    public void detach() {
        InteractLogger.i("LiveCloudInteract", "QHLiveCloudVideoSourceForWebrtc detach");
        // The null check makes repeated detach calls harmless, and clearing the field lets
        // createSurfaceTexture build a new helper.
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
    }

    @Override
    public void deliverFrame(byte[] y, int v, int u, int yStride, int vStride, int uStride, int rotation, int length, long time, int format) {
        // NOTHING TO DO
    }

    @Override
    public void setVideoTransMode(int videoSourcetype) {
        // NOTHING TO DO
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        InteractLogger.i("LiveCloudInteract", "QHLiveCloudVideoSourceForWebrtc getSurfaceTexture " + (surfaceTextureHelper == null?null:surfaceTextureHelper.getSurfaceTexture()));
        return surfaceTextureHelper != null ? surfaceTextureHelper.getSurfaceTexture() : null;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
