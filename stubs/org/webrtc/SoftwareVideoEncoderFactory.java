// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// a factory of software video encoders. There are no codecs here, so it offers none.
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[0];
    }
}
