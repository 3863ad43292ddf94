package com.qihoo.livecloud.interact.sdk.videocloud;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.livecloud.interact.utils.InteractLogger;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import unnamed.EglBase2;

public class QHVCRtcSurfaceView extends SurfaceViewRenderer {

    public QHVCRtcSurfaceView(Context context) {
        super(context);
    }

    public QHVCRtcSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the base init with renderer events that only log the first rendered frame and each
     * resolution change.
     */
    public void init(EglBase2.CodecConfig codecConfig) {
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
        // The codec config is passed to SurfaceViewRenderer.init unchanged.
        super.init(codecConfig, rendererEvents);
    }
}
