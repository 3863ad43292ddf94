// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// VideoFileRenderer, which writes received frames to a file; there are no frames here, so it writes an empty file.
package org.webrtc;

import java.io.FileOutputStream;
import java.io.IOException;

public class VideoFileRenderer implements VideoSink {
    public VideoFileRenderer(String outputFile, int width, int height, EglBase.Context sharedContext) throws IOException {
        new FileOutputStream(outputFile).close();
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
