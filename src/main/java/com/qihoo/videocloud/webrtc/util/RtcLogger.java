/*
 * Static wrappers over InteractLogger. The overloads that take a sessionId put it in square
 * brackets before the message, so session "a1" and message "joined" log "[a1] joined", and a null
 * id logs "[null] joined".
 */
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

    public static void i(String tag, String msg) {
        InteractLogger.i(tag, msg);
    }

    /**
     * v forwards to InteractLogger.d, so verbose lines come out at debug level.
     */
    public static void v(String tag, String msg) {
        InteractLogger.d(tag, msg);
    }

    public static void v(String tag, String sessionId, String msg) {
        InteractLogger.d(tag, "[" + sessionId + "] " + msg);
    }

    public static void w(String tag, String sessionId, String msg) {
        InteractLogger.w(tag, "[" + sessionId + "] " + msg);
    }

    public static void e(String tag, String sessionId, String msg) {
        InteractLogger.e(tag, "[" + sessionId + "] " + msg);
    }
}
