/*
 * Implements the Zego capture device as a passive endpoint that never opens a camera; every
 * control call returns 0 without doing anything. Its job is to keep the Client that Zego passes to
 * allocateAndStart. QHLiveCloudVideoSourceForZego uses that Client to push buffers or obtain a
 * SurfaceTexture. The device also reports through supportBufferType which delivery path the
 * source's trans mode selects.
 */
package com.qihoo.livecloud.interact.sdk.zego;

import android.view.View;

import com.qihoo.livecloud.tools.Logger;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

public class VideoCaptureDevice extends ZegoVideoCaptureDevice {

    public static final String TAG = "QHLiveCloudVideoSourceForZego";

    /**
     * Buffer-type flags for supportBufferType; only MEM and SURFACE_TEXTURE are returned here.
     */
    public static final int PIXEL_BUFFER_TYPE_UNKNOWN = 0;
    public static final int PIXEL_BUFFER_TYPE_MEM = 1;
    public static final int PIXEL_BUFFER_TYPE_CV_PIXEL_BUFFER = 2;
    public static final int PIXEL_BUFFER_TYPE_SURFACE_TEXTURE = 4;
    public static final int PIXEL_BUFFER_TYPE_GL_TEXTURE_2D = 8;
    public Client mClient = null;
    public QHLiveCloudVideoSourceForZego mVideoSource;

    public VideoCaptureDevice(QHLiveCloudVideoSourceForZego mVideoSource) {
        super();
        this.mVideoSource = mVideoSource;
    }

    @Override
    public int startPreview() {
        // Delegates to startCapture and stopCapture, which both report 0 without starting or
        // stopping anything.
        return startCapture();
    }

    @Override
    public int stopPreview() {
        return stopCapture();
    }

    @Override
    public void allocateAndStart(Client client) {
        // getClient returns this stored client to the video source. Until this call it is null,
        // and delivered frames are dropped.
        mClient = client;
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "QHLiveCloudVideoSourceForZego, allocateAndStart.....");
        }
    }

    @Override
    public void stopAndDeAllocate() {
        try {
            // If destroy throws, the exception is logged and mClient keeps its old value.
            mClient.destroy();
            mClient = null;
        } catch (Exception ex) {
            Logger.e("LiveCloudInteract", ex.getMessage());
        }
    }

    @Override
    public int supportBufferType() {
        if (mVideoSource != null) {
            // Trans mode 2 maps to surface texture and any other mode to memory buffers. With no
            // video source the device defaults to surface texture.
            if (mVideoSource.getVideoTransMode() == 2) {
                if (Logger.LOG_ENABLE) {
                    Logger.d(TAG, "QHLiveCloudVideoSourceForZego, supportBufferType: " + PIXEL_BUFFER_TYPE_SURFACE_TEXTURE);
                }
                return PIXEL_BUFFER_TYPE_SURFACE_TEXTURE;
            } else {
                if (Logger.LOG_ENABLE) {
                    Logger.d(TAG, "QHLiveCloudVideoSourceForZego, supportBufferType: " + PIXEL_BUFFER_TYPE_MEM);
                }
                return PIXEL_BUFFER_TYPE_MEM;
            }
        }
        return PIXEL_BUFFER_TYPE_SURFACE_TEXTURE;
    }

    public Client getClient() {
        return mClient;
    }

    @Override
    public int startCapture() {
        return 0;
    }

    @Override
    public int stopCapture() {
        return 0;
    }

    @Override
    public int enableTorch(boolean b) {
        return 0;
    }

    @Override
    public int setView(View view) {
        return 0;
    }

    @Override
    public int setViewMode(int i) {
        return 0;
    }

    @Override
    public int setViewRotation(int i) {
        return 0;
    }

    @Override
    public int setCaptureRotation(int i) {
        return 0;
    }

    @Override
    public int setFrontCam(int i) {
        return 0;
    }

    @Override
    public int setResolution(int i, int i1) {
        return 0;
    }

    @Override
    public int setFrameRate(int i) {
        return 0;
    }

    @Override
    public int setPowerlineFreq(int i) {
        return 0;
    }

    @Override
    public int takeSnapshot() {
        return 0;
    }
}
