// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// the observer of PCM that the factory hands audio to.
package unnamed;

import java.nio.ByteBuffer;

public interface PcmObserver {
    void OnData(ByteBuffer buffer, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames);
}
