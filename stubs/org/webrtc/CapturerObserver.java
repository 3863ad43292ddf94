// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// the observer of a video capturer.
package unnamed;

import org.webrtc.VideoFrame;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
