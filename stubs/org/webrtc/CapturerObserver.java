// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the observer of a video capturer.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
