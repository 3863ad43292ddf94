// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the factory of software video decoders. There are no codecs here.
package org.webrtc;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
}
