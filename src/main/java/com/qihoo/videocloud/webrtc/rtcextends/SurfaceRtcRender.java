package com.qihoo.videocloud.webrtc.rtcextends;

import android.view.Surface;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.GlRectDrawer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * A {@link VideoSink} implementation that copies frames to a rendering surface.
 */
public class SurfaceRtcRender implements VideoSink
{
    public static final String TAG = "SurfaceRtcRender";
    public EglRenderer eglRenderer;
    /**
     * Creates a video renderer that renders to a Surface.
     * @param surface The Surface that the video frames will be rendered to
     */
    public SurfaceRtcRender(Surface surface) {
        this.eglRenderer = new EglRenderer(TAG);
        eglRenderer.createEglSurface(surface);
    }
    /**
     * Initializes the renderer.
     * @param sharedContext The shared EGL context
     */
    public void init(EglBase.Context sharedContext)
    {
        // Must be called with the shared EGL context before frames can be drawn to the surface
        // given to the constructor.
        eglRenderer.init(sharedContext, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    /**
     * Releases the renderer.
     */
    public void release()
    {
        eglRenderer.release();
    }
    @Override
    public void onFrame(VideoFrame videoFrame) {
        // Frames go straight to the EGL renderer, which draws them on that surface.
        eglRenderer.onFrame(videoFrame);
    }
}
