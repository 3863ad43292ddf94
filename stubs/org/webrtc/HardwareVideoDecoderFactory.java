// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the factory of hardware (MediaCodec) video decoders. There are no codecs here.
package org.webrtc;

public class HardwareVideoDecoderFactory implements VideoDecoderFactory {
    public HardwareVideoDecoderFactory(EglBase.Context sharedContext) {
    }
}
