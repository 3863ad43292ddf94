// Stand-in for the old Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves and which runs only on
// devices: the members that the interactive SDK's Zego engine calls, with no media and no Zego server.
package com.zego.zegoavkit2;

import android.graphics.SurfaceTexture;
import android.view.View;

public abstract class ZegoVideoCaptureDevice {
    public interface Client {
        void destroy();

        SurfaceTexture getSurfaceTexture();

        void onByteBufferFrameCaptured(byte[] data, int size, VideoCaptureFormat format, long timestamp, int timestampScale);
    }

    public static class VideoCaptureFormat {
        public int width;
        public int height;
        public int[] strides = new int[4];
        public int rotation;
        public int pixel_format;
    }

    public abstract void allocateAndStart(Client client);
    public abstract void stopAndDeAllocate();
    public abstract int startCapture();
    public abstract int stopCapture();
    public abstract int startPreview();
    public abstract int stopPreview();
    public abstract int setFrameRate(int fps);
    public abstract int setResolution(int width, int height);
    public abstract int setFrontCam(int front);
    public abstract int setView(View view);
    public abstract int setViewMode(int mode);
    public abstract int setViewRotation(int rotation);
    public abstract int setCaptureRotation(int rotation);
    public abstract int setPowerlineFreq(int freq);
    public abstract int enableTorch(boolean enable);
    public abstract int takeSnapshot();
    public int supportBufferType() { return 1; }
}
