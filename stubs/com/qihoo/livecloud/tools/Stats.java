// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.Stats), which no registry serves:
// the SDK's statistics reporter; reports are logged, and the parameter checksum is a real SHA-1.
package com.qihoo.livecloud.tools;

public final class Stats {
    private Stats() {
    }

    /** The application context that the SDK was initialised with. */
    public static android.content.Context getContext() {
        com.qihoo.livecloud.sdk.QHVCSdkConfig config = com.qihoo.livecloud.sdk.QHVCSdk.getInstance().getConfig();
        return config == null ? null : config.getApplication();
    }

    public static void sessionStart(String sid, String uid, String cid, String net, String streamId, java.util.Map<String, String> extra) {
        Logger.d("LiveCloudStats", "session start " + sid + " " + uid + " " + cid + " " + net + " " + streamId + " " + extra);
    }

    public static void sessionStop(String sid) {
        Logger.d("LiveCloudStats", "session stop " + sid);
    }

    public static void sessionDestroy(String sid) {
        Logger.d("LiveCloudStats", "session destroy " + sid);
    }

    /** The checksum the room server signs requests with: SHA-1 of the request's parameters. */
    public static String getSign(String params) {
        return SHA1Util.SHA1(params == null ? new byte[0] : params.getBytes());
    }

    public static void notifyCommonStat(String sid, String module, int payload, int reason, String kv) {
        Logger.d("LiveCloudStats", module + " " + payload + "/" + reason + " " + kv);
    }

    /** Reports a stream's status; the callback gets 0 (accepted). */
    public static void notifyRtcStreamStatus(String sid, String kv, StatsRtcCallback callback) {
        Logger.d("LiveCloudStats", "rtc " + sid + " " + kv);
        if (callback != null) {
            callback.rtcNotifyStatus(0);
        }
    }
}
