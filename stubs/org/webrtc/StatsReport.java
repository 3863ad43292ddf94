// Stands in for the app's bundled WebRTC build (org.webrtc), which no registry serves: a peer connection's
// statistics report. There is no media here, so a report holds no statistics.
package org.webrtc;

import java.util.Collections;
import java.util.Map;

public class StatsReport {
    public Map<String, Object> getStats() {
        return Collections.emptyMap();
    }
}
