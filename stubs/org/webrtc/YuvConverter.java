// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the converter of textures to YUV buffers.
package org.webrtc;

public class YuvConverter {
}
