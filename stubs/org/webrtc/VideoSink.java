// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// VideoSink, which is handed video frames.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
