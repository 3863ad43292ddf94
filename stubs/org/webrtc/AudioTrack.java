// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// an audio track.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
}
