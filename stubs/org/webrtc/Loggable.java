// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only), whose
// classes the code names under short names in this package:
// the injectable logger (Loggable).
package unnamed;

import org.webrtc.Logging;

public interface LogCallback {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
