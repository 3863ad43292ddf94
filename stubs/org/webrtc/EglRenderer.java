// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// EglRenderer, which draws frames on a surface; there is no GPU here, so it draws nothing.
package org.webrtc;

import android.view.Surface;

public class EglRenderer implements VideoSink {
    public EglRenderer(String name) {
    }

    public void createEglSurface(Surface surface) {
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
    }

    public void release() {
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
