package com.qihoo.livecloud.interact.api;

/**
 * Receives the local camera frames (NV21) for the app's own rendering.
 */
public interface QHVCInteractiveLocalVideoRenderCallback {
    void onFrameAvailable(byte[] nv21, int width, int height);
}
