// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// a data channel.
package org.webrtc;

public class DataChannel {
}
