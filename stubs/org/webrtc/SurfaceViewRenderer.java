// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// a SurfaceView that renders frames; there is no GPU here, so it draws nothing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
