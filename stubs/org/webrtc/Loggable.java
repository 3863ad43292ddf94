// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the injectable logger.
package org.webrtc;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
