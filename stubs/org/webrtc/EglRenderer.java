// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// EglRenderer, which draws frames on a surface; there is no GPU here, so it draws nothing.
package unnamed;

import android.view.Surface;

import org.webrtc.VideoFrame;

public class EglRenderer implements VideoSink {
    public EglRenderer(String name) {
    }

    public void setOutputSurface(Surface surface) {
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererEvents drawer) {
    }

    public void release() {
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
