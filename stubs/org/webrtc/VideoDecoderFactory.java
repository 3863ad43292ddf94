// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the factory of video decoders.
package org.webrtc;

public interface VideoDecoderFactory {
}
