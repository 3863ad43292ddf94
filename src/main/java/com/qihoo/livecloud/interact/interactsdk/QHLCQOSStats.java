/*
 * Builds quality-of-service reports for an interactive session and hands them to
 * Stats.notifyCommonStat. Each dot* method fills a new map with the fields for one event and calls
 * notifyStat with an ST_ payload code and a reason code. notifyStat adds the session-wide values
 * held on the instance: native version, room, vendor, and a category derived from the payload.
 * getKvList then turns the map into an ampersand-joined key=value string, shortening long field
 * names through keyMaps. Call the setters before any dot* call whose report should carry appid,
 * identity, room or vendor, because those fields are read when the report is built.
 */
package com.qihoo.livecloud.interact.interactsdk;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.UrlSafeEncode;

import java.util.HashMap;

/**
 * SDK 统计信息
 */

public class QHLCQOSStats {
    /**
     * Reason code passed by the dot* methods that report a success.
     */
    public static final int ERR_OK = 0;

    /**
     * Payload codes passed to notifyStat. getTyValue puts each code declared here into a TY_
     * category, so a new code needs a case there or its report carries an empty ty.
     */
    public static final int ST_VD_ON_ERROR = 301;
    public static final int ST_WB_ROOM_PUB_RTC = 303;
    public static final int ST_VD_JOIN_CHANNEL = 304;
    public static final int ST_VD_ON_JOIN_CHANNEL = 305;//登录接口
    public static final int ST_WB_ROOM_JOIN = 306;
    public static final int ST_VD_HEARTBEAT = 307;
    public static final int ST_WB_HEARTBEAT = 308;
    public static final int ST_VD_LEAVE_CHANNEL = 309;
    public static final int ST_VD_ON_LEAVE_CHANNEL = 310;//登出接口
    public static final int ST_WB_ROOM_QUIT = 311;
    public static final int ST_VD_ON_CONNECTION_LOST = 312;
    public static final int ST_VD_ON_CONNECTION_INTERRUPTED = 313;

    public static final int ST_VD_LOCAL_MUTE = 314;
    public static final int ST_VD_REMOTE_MUTE = 315;
    public static final int ST_VD_REMOTE_MUTE_ALL = 316;
    public static final int ST_VD_SETUP_REMOTE_VIDEO = 317;

    public static final int ST_VD_ON_FIRST_REMOTE_VIDEO_FRAME = 318;
    public static final int ST_VD_REMOTE_USER_MONITOR = 319;
    public static final int ST_VD_REMOVE_REMOTE_VIDEO = 320;
    public static final int ST_VD_USER_OFFLINE = 321;
    public static final int ST_VD_USER_REJOIN = 322;

    public static final int ST_WB_MIX_STREAM_INFO_UPDATE = 323;
    public static final int ST_VD_MIX_STREAM_UPDATE = 324;
    public static final int ST_VD_OVER_MIX_STREAM = 325;
    public static final int ST_VC_RTC_DELAY = 327;

    // 业务返回结果
    public static final int ST_BUSINESS_RESULT = 326;

    /**
     * Category strings sent under the ty key of every report.
     */
    public static final String TY_ERROR = "error";
    public static final String TY_JOIN = "join";
    public static final String TY_QUIT = "quit";
    public static final String TY_MONITOR = "monitor";
    public static final String TY_OPERATE = "operate";

    /**
     * Read when a report is built: identity and appid by some dot* methods, roomId and vendor by
     * every report through notifyStat. Null values are left out of the report by getKvList.
     */
    public String appid;
    public String identity; // 互动ID
    public String vendor;
    public String roomId;
    /**
     * Sent as so_ver on every report and as vendorSdkVersion on the join request. It stays
     * "unknown" until setNativeVersion is called.
     */
    public String nativeVersion = "unknown";
    /**
     * Each row pairs a long field name with its short report key. Names not listed here go into
     * the report unchanged, for example identity, quality and businessResult.
     */
    public static final String[][] OPTIONAL_KEY = {
            {"roomId", "roomid"},
            {"rtmpAddress", "rtmp"},
            {"vendor", "vendor"},
            {"vendorAppId", "vendor_id"},
            {"elapsed", "elap"},
            {"totalDuration", "dur"},
            {"txBytes", "txb"},
            {"rxBytes", "rxb"},
            {"txKBitRate", "txrate"},
            {"rxKBitRate", "rxrate"},
            {"txAudioKBitRate", "txarate"},
            {"rxAudioKBitRate", "rxarate"},
            {"txVideoKBitRate", "txvrate"},
            {"rxVideoKBitRate", "rxvrate"},
            {"cpuTotalUsage", "cutu"},
            {"cpuAppUsage", "cuau"},
            {"sentBitrate", "lcvrate"},
            {"sentFrameRate", "vfps"},
            {"txQuality", "txqt"},
            {"rxQuality", "rxqt"},
            {"muted", "muted"},
            {"muteType", "mut_ty"},
            {"renderMode", "rdmd"},
            {"width", "vw"},
            {"height", "vh"},
            {"remoteUid","remt_uid"},
            {"vendorSdkVersion","vender_ver"},
            {"delay","delay"},
            {"receivedBitrate","remtvrate"},
            {"videoFPS","remtvfps"},
            {"muteAll","mut_all"},
            {"optionInfo", "optinfo"},
            {"spendTime", "sptm"},
            {"bind", "bind"},
            {"userOption", "uopt"},
            {"mergePush", "megrtmp"},
            {"roomOpt","rmopt"},
            {"errMsg", "errmsg"},
            {"vendorPlat", "vendor_plat"},
            {"vendorSdkVersion", "vendor_ver"},
            {"offlineReason", "reason"},
            {"streamLifeCycle", "stream_life"},
            {"videoGreater100",  "vgreater100"},
            {"videoGreater300",  "vgreater300"},
            {"videoGreater500",  "vgreater500"},
            {"videoGreater1000",  "vgreater1000"},
            {"audioGreater200",  "agreater200"},
            {"audioGreater300",  "agreater300"},
            {"audioGreater500",  "agreater500"},
            {"audioGreater1000",  "agreater1000"},
            {"videoTotalDelayTimes",  "vtotaldelaytimes"},
            {"audioTotalDelayTimes",  "atotaldelaytimes"},
            {"videoTotalDelay",  "vtotaldelay"},
            {"audioTotalDelay",  "atotaldelay"},
    };

    /**
     * Filled once from OPTIONAL_KEY in row order. When a name appears in two rows, as
     * vendorSdkVersion does, put keeps the later short key, so vendorSdkVersion is reported as
     * vendor_ver.
     */
    public static HashMap<String,String> keyMaps = new HashMap<>();
    static {
        for (String[] key : OPTIONAL_KEY) {
            keyMaps.put(key[0], key[1]);
        }
    }

    /**
     * Returns the short key for a long name, or the name itself when it is unmapped: elapsed gives
     * elap, while identity gives identity.
     */
    public static String getAKey(String key) {
        if (keyMaps.containsKey(key)) {
            return keyMaps.get(key);
        }
        return key;
    }

    /**
     * Session id passed as the first argument of every Stats.notifyCommonStat call.
     */
    public String sid;

    public QHLCQOSStats(String sid) {
        this.sid = sid;
    }

    /**
     * Joins the map into key=value pairs separated by &. Keys are shortened by getAKey and values
     * are URL-safe encoded from toString. Entries with null values are skipped and the trailing &
     * is removed. Pair order follows HashMap iteration and is not fixed. Example: {elapsed=12,
     * roomId=null} gives elap= followed by the encoded "12". A null or empty map gives an empty
     * string.
     */
    private String getKvList(HashMap<String, ?> map) {
        if (map == null || map.size() <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String k : map.keySet()) {
            Object vObj = map.get(k);
            if (vObj != null) {
                builder.append(getAKey(k));
                builder.append("=");
                builder.append(UrlSafeEncode.encode(vObj.toString()));
                builder.append("&");
            }
        }
        // Guards the case where every value was null and nothing was appended; deleteCharAt(-1)
        // would throw there.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Sends the business result under the unmapped key businessResult with payload
     * ST_BUSINESS_RESULT, which getTyValue files as quit.
     */
    public void dotBusinessResult(String businessResult) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("businessResult", businessResult);

        notifyStat(ST_BUSINESS_RESULT, ERR_OK, kv);
    }

    /**
     * stats must not be null, because its fields are read without a check, unlike in
     * dotVDLeaveChannelResult. The call counters are sent together with the caller's send rate,
     * frame rate and quality values as a monitor event.
     */
    public void dotVDHeartbeat(QHVCInteractiveEventHandler.RtcStats stats,
                        double sentBitrate, int sentFrameRate, int txQuality, int rxQuality) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("identity", identity);
        kv.put("totalDuration", stats.totalDuration);
        kv.put("txBytes", stats.txBytes);
        kv.put("rxBytes", stats.rxBytes);
        kv.put("txKBitRate", stats.txKBitRate);
        kv.put("rxKBitRate", stats.rxKBitRate);
        kv.put("txAudioKBitRate", stats.txAudioKBitRate);
        kv.put("rxAudioKBitRate", stats.rxAudioKBitRate);
        kv.put("txVideoKBitRate", stats.txVideoKBitRate);
        kv.put("rxVideoKBitRate", stats.rxVideoKBitRate);
        kv.put("cpuTotalUsage", stats.cpuTotalUsage);
        kv.put("cpuAppUsage", stats.cpuAppUsage);

        kv.put("sentBitrate", sentBitrate);
        kv.put("sentFrameRate", sentFrameRate);
        kv.put("txQuality", txQuality);
        kv.put("rxQuality", rxQuality);

        notifyStat(ST_VD_HEARTBEAT, ERR_OK, kv);
    }

    /**
     * Join request report whose reason is always ERR_OK. nativeVersion appears here as
     * vendorSdkVersion (vendor_ver) as well as the so_ver that notifyStat adds.
     */
    public void dotVDJoinChannel(String optionInfo) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("vendorSdkVersion", nativeVersion);
        kv.put("vendorAppId", appid);
        kv.put("optionInfo", optionInfo);
        kv.put("identity", identity);
        notifyStat(ST_VD_JOIN_CHANNEL, ERR_OK, kv);
    }

    /**
     * Join outcome report: the reason argument becomes the report's reason code, and elapsed is
     * sent as elap.
     */
    public void dotVDJoinChannelResult(int reason, int elapsed) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("identity", identity);
        kv.put("elapsed", elapsed);
        notifyStat(ST_VD_ON_JOIN_CHANNEL, reason, kv);
    }

    /**
     * Leave request report carrying the caller's reason code and the current identity.
     */
    public void dotVDLeaveChannel(int reason) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("identity", identity);
        notifyStat(ST_VD_LEAVE_CHANNEL, reason, kv);
    }

    /**
     * With null stats the report carries only the fields notifyStat adds. vfps, quality and the
     * two memory ratios are not in keyMaps, so they are sent under those names as written.
     */
    public void dotVDLeaveChannelResult(int reason, QHVCInteractiveEventHandler.RtcStats stats) {
        HashMap<String, Object> kv = new HashMap<>();
        if (stats != null) {
            kv.put("totalDuration", stats.totalDuration);
            kv.put("txBytes", stats.txBytes);
            kv.put("rxBytes", stats.rxBytes);
            kv.put("txKBitRate", stats.txKBitRate);
            kv.put("rxKBitRate", stats.rxKBitRate);
            kv.put("txAudioKBitRate", stats.txAudioKBitRate);
            kv.put("rxAudioKBitRate", stats.rxAudioKBitRate);
            kv.put("txVideoKBitRate", stats.txVideoKBitRate);
            kv.put("rxVideoKBitRate", stats.rxVideoKBitRate);
            kv.put("cpuTotalUsage", stats.cpuTotalUsage);
            kv.put("cpuAppUsage", stats.cpuAppUsage);

            kv.put("vfps", stats.fps);
            kv.put("quality", stats.quality);
            kv.put("memoryAppUsageRatio", stats.memoryAppUsageRatio);
            kv.put("memoryTotalUsageRatio", stats.memoryTotalUsageRatio);
        }
        notifyStat(ST_VD_ON_LEAVE_CHANNEL, reason, kv);
    }

    public void dotVDOnFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("remoteUid", uid);
        kv.put("width", width);
        kv.put("height", height);
        kv.put("elapsed", elapsed);
        notifyStat(ST_VD_ON_FIRST_REMOTE_VIDEO_FRAME, ERR_OK, kv);
    }
    /**
     * Null stats are ignored and nothing is sent. receivedFrameRate is reported under videoFPS
     * (remtvfps) and quality under rxQuality (rxqt). rxStreamType has no short key and is sent as
     * written.
     */
    public void dotVDOnRemoteVideoStats(QHVCInteractiveEventHandler.RemoteVideoStats stats) {
        if (stats == null) {
            return;
        }
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("remoteUid", stats.uid);
        kv.put("delay", stats.delay);
        kv.put("width", stats.width);
        kv.put("height", stats.height);
        kv.put("receivedBitrate", stats.receivedBitrate);
        kv.put("videoFPS", stats.receivedFrameRate);
        kv.put("rxStreamType", stats.rxStreamType);
        kv.put("rxQuality", stats.quality);
        notifyStat(ST_VD_REMOTE_USER_MONITOR, ERR_OK, kv);
    }

    /**
     * Uses the identity argument, which shadows the field, so the value from setIdentity is not
     * sent here. elapsed is a long here, while the channel reports take an int.
     */
    public void dotWBRoomJoin(int reason, String optionInfo, String identity, long elapsed) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("optionInfo", optionInfo);
        kv.put("identity", identity);
        kv.put("elapsed", elapsed);
        notifyStat(ST_WB_ROOM_JOIN, reason, kv);
    }

    /**
     * Room quit report with the caller's reason code. The heartbeat report below builds the same
     * fields under a different payload.
     */
    public void dotWBRoomQuit(int reason, long elapsed) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("identity", identity);
        kv.put("elapsed", elapsed);
        notifyStat(ST_WB_ROOM_QUIT, reason, kv);
    }

    public void dotWBRoomUserHeartbeat(int reason, long elapsed) {
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("identity", identity);
        kv.put("elapsed", elapsed);
        notifyStat(ST_WB_HEARTBEAT, reason, kv);
    }

    /**
     * Adds so_ver, roomId, vendor and ty to the caller's map, replacing any entries with those
     * names. It then sends the encoded string to Stats.notifyCommonStat under the module name
     * interactive. The passed map is changed in place. A null map is replaced by an empty one, so
     * the report still carries ty and any of the other three that are non-null.
     */
    public void notifyStat(int payload, int reason, HashMap<String, Object> kv) {
        if (kv == null) {
            kv = new HashMap<String, Object>();
        }
        kv.put("so_ver", nativeVersion);
        kv.put("roomId", roomId);
        kv.put("vendor", vendor);
        kv.put("ty", getTyValue(payload));
        String statMsg = getKvList(kv);
        String moduleName = "interactive";
        Stats.notifyCommonStat(sid, moduleName, payload, reason, statMsg);
    }

    public void setAppId(String appid) {
        this.appid = appid;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setNativeVersion(String version) {
        this.nativeVersion = version;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Maps a payload code to its category. Example: ST_BUSINESS_RESULT (326) gives quit. Every ST_
     * code declared above has a case; any other number, such as 0, gives an empty string.
     */
    private String getTyValue(int payload) {
        switch (payload) {
            case ST_VD_SETUP_REMOTE_VIDEO:
            case ST_VD_JOIN_CHANNEL:
            case ST_VD_ON_JOIN_CHANNEL:
            case ST_WB_ROOM_JOIN:
            case ST_VD_ON_FIRST_REMOTE_VIDEO_FRAME:
            case ST_VD_USER_REJOIN:
            case ST_WB_ROOM_PUB_RTC:
                return TY_JOIN;
            case ST_VD_LEAVE_CHANNEL:
            case ST_VD_ON_LEAVE_CHANNEL:
            case ST_VD_USER_OFFLINE:
            case ST_VD_REMOVE_REMOTE_VIDEO:
            case ST_BUSINESS_RESULT:
            case ST_WB_ROOM_QUIT:
                return TY_QUIT;
            case ST_VD_HEARTBEAT:
            case ST_VD_REMOTE_USER_MONITOR:
            case ST_WB_HEARTBEAT:
            case ST_VD_ON_CONNECTION_INTERRUPTED:
            case ST_VD_ON_CONNECTION_LOST:
            case ST_VC_RTC_DELAY:
                return TY_MONITOR;
            case QHLCQOSStats.ST_VD_LOCAL_MUTE:
            case QHLCQOSStats.ST_VD_REMOTE_MUTE:
            case QHLCQOSStats.ST_VD_REMOTE_MUTE_ALL:
            case ST_WB_MIX_STREAM_INFO_UPDATE:
            case ST_VD_MIX_STREAM_UPDATE:
            case ST_VD_OVER_MIX_STREAM:
                return TY_OPERATE ;
            case ST_VD_ON_ERROR:
                return TY_ERROR;
            default:
                break;
        }
        return "";
    }

}
