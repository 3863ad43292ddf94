// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the factory of video encoders.
package org.webrtc;

public interface VideoEncoderFactory {
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
