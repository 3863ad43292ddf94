/*
 * Extends the WebRTC SurfaceViewRenderer so that its init registers renderer callbacks which only
 * log the first rendered frame and each change of frame size or rotation. Drawing itself is left
 * entirely to the base class.
 */
package com.qihoo.livecloud.interact.sdk.videocloud;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.livecloud.interact.utils.InteractLogger;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class QHVCRtcSurfaceView extends SurfaceViewRenderer {

    public QHVCRtcSurfaceView(Context context) {
        super(context);
    }

    public QHVCRtcSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any frames are rendered to this view. The callbacks added here only log and
     * never resize or reconfigure the view.
     */
    public void init(EglBase.Context sharedContext) {
        RendererCommon.RendererEvents rendererEvents = new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, QHVCRtcSurfaceView, onFirstFrameRendered()...");
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, QHVCRtcSurfaceView, onFrameResolutionChanged, w: "
                        + videoWidth + "height: " + videoHeight + ",rotation=" + rotation);
            }
        };
        // The shared EGL context is passed to SurfaceViewRenderer.init unchanged.
        super.init(sharedContext, rendererEvents);
    }
}
