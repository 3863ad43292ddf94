package com.qihoo.videocloud.webrtc;

import com.qihoo.videocloud.webrtc.util.RtcLogger;

import org.webrtc.VideoFrame;

import unnamed.VideoSink;

/**
 * Sink on the remote video track. It only logs and reports the first frame's size and never draws.
 */
public class WebrtcWrapper$1$1$1 implements VideoSink {
    public final WebrtcWrapper$1$1 this$2;

    public WebrtcWrapper$1$1$1(WebrtcWrapper$1$1 this$2) {
        this.this$2 = this$2;
    }

    @Override // unnamed.VideoSink
    public void onFrame(VideoFrame frame) {
        // Frames without a buffer are ignored, and they do not reset the log timer either.
        if (frame != null && frame.getBuffer() != null) {
            // log received frames at most once every 2 seconds
            if (System.currentTimeMillis() - this.this$2.this$1.this$0.lastRecvFrameTs > 2000) {
                this.this$2.this$1.this$0.lastRecvFrameTs = System.currentTimeMillis();
                RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$2.this$1.this$0.sessionId, "recv frame");
            }
            // The flag is set before posting, so later frames skip this branch. The size is copied
            // into ints so the posted task does not hold the frame.
            if (!this.this$2.this$1.this$0.isNotifyFirstRemoteVideoFrame.get()) {
                this.this$2.this$1.this$0.isNotifyFirstRemoteVideoFrame.set(true);
                int w = frame.getBuffer().getWidth();
                int h = frame.getBuffer().getHeight();
                this.this$2.this$1.this$0.eventHandler.post(new WebrtcWrapper$1$1$1$1(this, w, h));
            }
        }
    }
}
