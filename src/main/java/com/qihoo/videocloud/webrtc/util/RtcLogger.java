package com.qihoo.videocloud.webrtc.util;

import com.qihoo.livecloud.interact.utils.InteractLogger;

/**
 * The WebRTC layer's log: each line names the session it belongs to.
 */
public final class RtcLogger {
    private RtcLogger() {
    }

    public static void i(String tag, String sessionId, String msg) {
        InteractLogger.i(tag, "[" + sessionId + "] " + msg);
    }
}
