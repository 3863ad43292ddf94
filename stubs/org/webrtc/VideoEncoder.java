// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// a video encoder.
package org.webrtc;

public interface VideoEncoder {
}
