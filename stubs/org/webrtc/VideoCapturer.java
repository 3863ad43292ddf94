// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// a video capturer.
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver observer);

    void startCapture(int width, int height, int fps);

    void stopCapture() throws InterruptedException;

    void dispose();

    boolean isScreencast();
}
