package com.qihoo.videocloud.webrtc;

import com.qihoo.videocloud.webrtc.util.RtcLogger;

/**
 * Posted when the first remote frame arrives. w and h come from that frame's buffer, for example
 * 640 and 480, and the third argument is always 0.
 */
public class WebrtcWrapper$1$1$1$1 implements Runnable {
    public final WebrtcWrapper$1$1$1 this$3;
    public final int val$w;
    public final int val$h;

    public WebrtcWrapper$1$1$1$1(WebrtcWrapper$1$1$1 this$3, int w, int h) {
        this.this$3 = this$3;
        this.val$w = w;
        this.val$h = h;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The listener may be unset. Logging and the state post still happen.
        if (this.this$3.this$2.this$1.this$0.eventNotify != null) {
            this.this$3.this$2.this$1.this$0.eventNotify.onFirstRemoteVideoFrame(this.val$w, this.val$h, 0);
        }
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$3.this$2.this$1.this$0.sessionId, "notify first remote video frame. " + this.val$w + "x" + this.val$h);
        this.this$3.this$2.this$1.this$0.postState("recv first frame: " + this.val$w + "x" + this.val$h);
    }
}
