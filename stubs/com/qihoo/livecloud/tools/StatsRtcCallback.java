// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.StatsRtcCallback), which no registry serves:
// the answer to a stream status report.
package com.qihoo.livecloud.tools;

public interface StatsRtcCallback {
    void rtcNotifyStatus(int status);
}
