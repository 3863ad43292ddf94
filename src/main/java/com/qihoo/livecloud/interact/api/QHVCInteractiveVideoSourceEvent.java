package com.qihoo.livecloud.interact.api;

import android.graphics.SurfaceTexture;

/**
 * An external video source of an engine: the app hands it frames (as buffers, or through its
 * SurfaceTexture when the transfer mode is 2).
 */
public interface QHVCInteractiveVideoSourceEvent {
    void attach();

    void detach();

    /** 1: frames through deliverFrame; 2: a texture through getSurfaceTexture. */
    void setVideoTransMode(int mode);

    void createSurfaceTexture(int width, int height);

    SurfaceTexture getSurfaceTexture();

    void deliverFrame(byte[] data, int a, int b, int c, int d, int e, int f, int g, long timeStamp, int format);
}
