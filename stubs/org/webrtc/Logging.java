// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// the log severities.
package org.webrtc;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }
}
