// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// VideoSink, which is handed video frames.
package unnamed;

import org.webrtc.VideoFrame;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
