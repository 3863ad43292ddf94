package com.qihoo.videocloud.webrtc;

import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpReceiver;

/**
 * Posts each receiver's first-packet event to eventHandler, so listener calls happen on that
 * handler's thread.
 */
public class WebrtcWrapper$1$2 implements RtpReceiver.Observer {
    public final WebrtcWrapper$1 this$1;

    public WebrtcWrapper$1$2(WebrtcWrapper$1 this$1) {
        this.this$1 = this$1;
    }

    @Override // org.webrtc.RtpReceiver.Observer
    public void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType) {
        this.this$1.this$0.eventHandler.post(new WebrtcWrapper$1$2$1(this, mediaType));
    }
}
