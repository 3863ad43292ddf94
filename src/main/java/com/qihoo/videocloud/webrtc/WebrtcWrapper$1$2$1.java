package com.qihoo.videocloud.webrtc;

import com.qihoo.videocloud.webrtc.util.RtcLogger;

import org.webrtc.MediaStreamTrack;

/**
 * Reports 1 for video and 0 for every other media type, audio included.
 */
public class WebrtcWrapper$1$2$1 implements Runnable {
    public final MediaStreamTrack.MediaType val$media_type;
    public final WebrtcWrapper$1$2 this$2;

    public WebrtcWrapper$1$2$1(WebrtcWrapper$1$2 this$2, MediaStreamTrack.MediaType mediaType) {
        this.this$2 = this$2;
        this.val$media_type = mediaType;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.this$2.this$1.this$0.eventNotify != null) {
            this.this$2.this$1.this$0.eventNotify.onFirstPacketReceived(this.val$media_type == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? 1 : 0);
        }
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$2.this$1.this$0.sessionId, "[RtpReceiver] onFirstPacketReceived: " + this.val$media_type.toString());
        // The state text uses "V" for video and "A" for everything else.
        this.this$2.this$1.this$0.postState("recv first " + (this.val$media_type == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? "V" : "A"));
    }
}
