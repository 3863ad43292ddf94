// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// VideoFileRenderer, which writes received frames to a file; there are no frames here, so it writes an empty file.
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

import org.webrtc.VideoFrame;

public class VideoDumpSink implements VideoSink {
    public VideoDumpSink(String outputFile, int width, int height, EglBase.Context sharedContext) throws IOException {
        new FileOutputStream(outputFile).close();
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
