// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the observer of PCM that the factory hands audio to (the build's own, not upstream WebRTC's).
package org.webrtc;

import java.nio.ByteBuffer;

public interface PcmObserver {
    void OnData(ByteBuffer buffer, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames);
}
