/*
 * Serves both as the Zego capture factory and as the interactive video source. Zego calls create
 * to get the single VideoCaptureDevice, which later receives a Client through allocateAndStart.
 * Frames then reach Zego either as memory buffers via deliverFrame or through the Client's
 * SurfaceTexture via getSurfaceTexture. mVideoTransMode, read by the device's supportBufferType,
 * tells Zego which of the two paths to expect. createSurfaceTexture only stores the preview size
 * that getSurfaceTexture applies later.
 */
package com.qihoo.livecloud.interact.sdk.zego;

import android.graphics.SurfaceTexture;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.qihoo.livecloud.interact.api.QHVCInteractiveVideoSourceEvent;
import com.qihoo.livecloud.tools.Logger;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class QHLiveCloudVideoSourceForZego extends ZegoVideoCaptureFactory implements QHVCInteractiveVideoSourceEvent {
    public VideoCaptureDevice mDevice = null;
    /**
     * The device's supportBufferType maps 2 to surface-texture delivery and 1 to memory buffers.
     * setVideoTransMode ignores any other value.
     */
    public int mVideoTransMode = 2;
    public int mPreviewWidth;
    public int mPreviewHeight;

    public QHLiveCloudVideoSourceForZego() {
        super();
    }

    @Override
    public ZegoVideoCaptureDevice create(String s) {
        // Reuses the existing device, so repeated create calls return the same instance until
        // destroy clears it.
        if (mDevice == null) {
            mDevice = new VideoCaptureDevice(this);
        }

        if (Logger.LOG_ENABLE) {
            Logger.d("LiveCloudInteract", "LiveCloudInteract, QHLiveCloudVideoSourceForZego create().....");
        }
        return mDevice;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice zegoVideoCaptureDevice) {
        // Only clears the field when Zego destroys the device that this factory handed out.
        if (zegoVideoCaptureDevice == mDevice) {
            mDevice = null;
        }
    }

    @Override
    public void createSurfaceTexture(int w, int h) {
        mPreviewWidth = w;
        mPreviewHeight = h;
    }

    @Override
    public void setVideoTransMode(int videoSourcetype) {
        if (videoSourcetype == 2 || videoSourcetype == 1) {
            mVideoTransMode = videoSourcetype;
        }
    }

    @Override
    public void deliverFrame(byte[] buf, int width, int height, int yStride, int uStride, int vStride, int aStride, int rotation, long timeStamp, int format) {
        ZegoVideoCaptureDevice.VideoCaptureFormat captureFormat = new ZegoVideoCaptureDevice.VideoCaptureFormat();
        captureFormat.width = width;
        captureFormat.height = height;

        // Default size for a 4:2:0 layout, meaning full luma plus two quarter-size chroma planes.
        // For 640x480 this is 307200 + 153600 = 460800 bytes.
        int length = width * height * 3 / 2;

        switch (format) {
            case 1:
                captureFormat.pixel_format = 1;
                // An odd width drops one column from the luma stride, and each chroma stride is
                // width/4*2. For width 641 the strides are 640 and 320.
                captureFormat.strides[0] = (width % 2) == 1 ? width -1 : width;
                captureFormat.strides[1] = (width/4)*2;
                captureFormat.strides[2] = captureFormat.strides[1];
                captureFormat.strides[3] = 0;
                break;
            case 4:
                captureFormat.width = width;
                captureFormat.height = height;
                captureFormat.strides[0] = width;
                captureFormat.strides[1] = 0;
                captureFormat.strides[2] = 0;
                captureFormat.strides[3] = 0;
                captureFormat.pixel_format = 5;
                // Format 4 sends a single plane of width*height bytes, tagged pixel_format 5.
                length = width * height;
                break;
            // Format 3 is the only case that passes rotation through. Formats not listed keep the
            // default pixel_format and the 4:2:0 length.
            case 3:
                captureFormat.width = width;
                captureFormat.height = height;
                captureFormat.strides[0] = width;
                captureFormat.strides[1] = width;
                captureFormat.rotation = rotation;
                captureFormat.pixel_format = 3;
                break;
        }

        // Frames are dropped silently until Zego has created the device and called
        // allocateAndStart, and again after stopAndDeAllocate.
        if (mDevice != null) {
            ZegoVideoCaptureDevice.Client mClient = mDevice.getClient();
            if (mClient != null) {
                mClient.onByteBufferFrameCaptured(buf, length, captureFormat, timeStamp, 1000);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public SurfaceTexture getSurfaceTexture() {
        if (mDevice != null) {
            ZegoVideoCaptureDevice.Client mClient = mDevice.getClient();
            if (mClient != null) {
                SurfaceTexture texture = mClient.getSurfaceTexture();
                if (texture != null) {
                    // The size stored by createSurfaceTexture is applied only when both dimensions
                    // are positive; otherwise the texture keeps the buffer size Zego gave it.
                    if (mPreviewHeight > 0 && mPreviewWidth > 0) {
                        texture.setDefaultBufferSize(mPreviewWidth, mPreviewHeight);
                    }
                }
                return texture;
            } else {
                Logger.e("LiveCloudInteract", "LiveCloudInteract," + "getSurfaceTexture failed in QHLiveCloudVideoSourceForZego, client is null!");
            }
        } else {
            Logger.e("LiveCloudInteract", "LiveCloudInteract,"+"getSurfaceTexture failed in QHLiveCloudVideoSourceForZego, mDevice is null!");
        }
        return null;
    }

    @Override
    public void attach() {
    }

    @Override
    public void detach() {
    }

    // for zego
    public int getVideoTransMode() {
        return this.mVideoTransMode;
    }
}
