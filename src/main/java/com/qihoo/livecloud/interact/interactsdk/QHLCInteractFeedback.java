/*
 * Builds and sends stream status reports for an interactive session, using a static table that
 * maps long field names to short wire keys. notifyFeedback adds session fields to a map, flattens
 * it into a URL-encoded key=value list and passes it with the session id to Stats.
 * getMergeStreamOptionInfo turns a mix configuration and its regions into JSON, then encodes it
 * with UrlSafeEncode. Each user's region position is kept between merge calls, so every region
 * carries a count of how often its layout changed.
 */
package com.qihoo.livecloud.interact.interactsdk;

import android.text.TextUtils;

import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamConfig;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamRegion;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.StatsRtcCallback;
import com.qihoo.livecloud.tools.UrlSafeEncode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QHLCInteractFeedback {

    public static final String OPEN_INFO_VERSION = "so_ver";
    public static final String OPEN_INFO_ROLE = "rtc_role";
    public static final String OPEN_INFO_ROOM_SN = "rtc_roomsn";
    public static final String OPEN_INFO_ROLE_SN = "rtc_rolesn";
    public static final String OPEN_INFO_EOF = "eof";
    public static final String OPEN_INFO_BR = "br";
    public static final String OPEN_INFO_CONTEXT = "rtc_ctx";
    public static final String OPEN_INFO_TOTAL_TIME = "tt";
    public static final String OPEN_INFO_TIME_DURATION = "td";
    public static final String OPEN_INFO_SEND_BITRATE = "rtc_sbr";
    public static final String OPEN_INFO_SEND_FPS = "rtc_fps";
    public static final String OPEN_INFO_SEND_QUALITY = "rtc_tq";
    public static final String OPEN_INFO_SEND_AUDIO_BITRATE = "rtc_tabr";
    public static final String OPEN_INFO_MIX_ADDRESS = "rtc_mix";
    public static final String OPEN_INFO_WIDTH = "rtc_w";
    public static final String OPEN_INFO_HEIGHT = "rtc_h";
    public static final String OPEN_INFO_BG_COLOR = "rtc_bg";
    public static final String OPEN_INFO_GOP = "rtc_gop";
    public static final String OPEN_INFO_AUDIO_FORMAT = "rtc_afmt";
    public static final String OPEN_INFO_AUDIO_SAMPLE_RATE = "rtc_afps";
    public static final String OPEN_INFO_AUDIO_BITRATE = "rtc_arate";
    public static final String OPEN_INFO_AUDIO_CHANNLE = "rtc_achl";
    public static final String OPEN_INFO_MIX_REGION = "rtc_regin";
    public static final String OPEN_INFO_MIX_REGION_X = "rtc_x";
    public static final String OPEN_INFO_MIX_REGION_Y = "rtc_y";
    public static final String OPEN_INFO_MIX_REGION_Z = "rtc_z";
    public static final String OPEN_INFO_MIX_REGION_ALPHA = "rtc_a";
    public static final String OPEN_INFO_MIX_REGION_RENDER_MODE = "rtc_mode";
    public static final String OPEN_INFO_MIX_REGION_VERSION = "rtc_ver";
    public static final String OPEN_INFO_MIX_REGION_UID = "rtc_uid";
    public static final String OPEN_INFO_CALL_ID = "rtc_cid";
    public static final String OPEN_INFO_TYPE = "ty";
    public static final String OPEN_INFO_VENDOR = "vendor";

    /**
     * Each row pairs an input name with the key that is actually sent. A row whose two entries
     * match maps a key to itself, which has the same effect as leaving it out. Names absent from
     * the table, such as so_ver and rtc_cid, pass through unchanged, and the vendor entry is sent
     * as vend.
     */
    public static final String[][] OPTIONAL_KEY = {
            {OPEN_INFO_ROLE, OPEN_INFO_ROLE},
            {OPEN_INFO_ROOM_SN, OPEN_INFO_ROOM_SN},
            {OPEN_INFO_ROLE_SN, OPEN_INFO_ROLE_SN},
            {OPEN_INFO_EOF, OPEN_INFO_EOF},
            {OPEN_INFO_BR, OPEN_INFO_BR},
            {OPEN_INFO_CONTEXT, OPEN_INFO_CONTEXT},
            {"totalTime", OPEN_INFO_TOTAL_TIME},
            {"timeDuration", OPEN_INFO_TIME_DURATION},
            {"sendBitrate", OPEN_INFO_SEND_BITRATE},
            {"sendFps", OPEN_INFO_SEND_FPS},
            {"sendQuality", OPEN_INFO_SEND_QUALITY},
            {"sendAudioBitRate", OPEN_INFO_SEND_AUDIO_BITRATE},
            {"mergeStreamAddress", OPEN_INFO_MIX_ADDRESS},
            {"width", OPEN_INFO_WIDTH},
            {"height", OPEN_INFO_HEIGHT},
            {"bgColor", OPEN_INFO_BG_COLOR},
            {"iframeInterval", OPEN_INFO_GOP},
            {"audioFormat", OPEN_INFO_AUDIO_FORMAT},
            {"audioSampleRate", OPEN_INFO_AUDIO_SAMPLE_RATE},
            {"audioBitrate", OPEN_INFO_AUDIO_BITRATE},
            {"audioChannels", OPEN_INFO_AUDIO_CHANNLE},
            {"mergeStreamRegin", OPEN_INFO_MIX_REGION},
            {OPEN_INFO_MIX_REGION_X, OPEN_INFO_MIX_REGION_X},
            {OPEN_INFO_MIX_REGION_Y, OPEN_INFO_MIX_REGION_Y},
            {"zOrder", OPEN_INFO_MIX_REGION_Z},
            {"alpha", OPEN_INFO_MIX_REGION_ALPHA},
            {"renderMode", OPEN_INFO_MIX_REGION_RENDER_MODE},
            {OPEN_INFO_MIX_REGION_VERSION, OPEN_INFO_MIX_REGION_VERSION},
            {OPEN_INFO_MIX_REGION_UID, OPEN_INFO_MIX_REGION_UID},
            {OPEN_INFO_TYPE, OPEN_INFO_TYPE},
            {OPEN_INFO_VENDOR, "vend"}};

    /**
     * Built once from OPTIONAL_KEY when the class loads; if a first entry repeated, the later row
     * would win.
     */
    public static HashMap<String, String> keyMaps;

    public String sid;
    public String vendor;
    public String cid;
    public String nativeVersion = "0.0.0.0";
    /**
     * Keyed by user id. getMergeStreamOptionInfo only adds entries here, so each user's change
     * counter keeps counting across calls on the same instance.
     */
    public HashMap<String, MixStreamRegion> mMixStreamRegionPosition = new HashMap<>();

    static {
        keyMaps = new HashMap<>();
        for (String[] keys : OPTIONAL_KEY) {
            keyMaps.put(keys[0], keys[1]);
        }
    }

    /**
     * For example, getAKey("sendFps") returns rtc_fps, while getAKey("rtc_fps") returns rtc_fps
     * itself, because unknown keys come back as given.
     */
    public static String getAKey(String k) {
        if (keyMaps.containsKey(k)) {
            return keyMaps.get(k);
        } else {
            return k;
        }
    }

    /**
     * Returns an empty string for a null or empty map. Otherwise it joins the mapped key=value
     * pairs with &, in HashMap iteration order, which is not fixed.
     */
    private String hashMapToKvList(HashMap<String, ?> optionMap) {
        String optionInfo = "";
        if (optionMap != null && optionMap.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (String key : optionMap.keySet()) {
                try {
                    Object oValue = optionMap.get(key);
                    // Null values are dropped entirely. Other values are converted with toString
                    // and URL-encoded in UTF-8, so a space becomes +; keys are appended unencoded.
                    if (oValue != null) {
                        buffer.append(getAKey(key));
                        buffer.append("=");
                        buffer.append(URLEncoder.encode(oValue.toString(), "utf-8"));
                        buffer.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Drops the trailing &, so eof=0&ty=pub_status& becomes eof=0&ty=pub_status. The
            // length check covers a map whose values were all null.
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }

            optionInfo = buffer.toString();
        }
        return optionInfo;
    }

    /**
     * Returns null when there is no config. Otherwise the JSON uses the short keys from getAKey,
     * and rtc_regin holds an array of regions, or an empty string when there are none.
     */
    public String getMergeStreamOptionInfo(QHVCInteractiveMixStreamConfig mixBGConfig, QHVCInteractiveMixStreamRegion[] mixStreamRegions) {
        if (mixBGConfig != null) {
            JSONObject mixBg = new JSONObject();
            try {
                mixBg.put(getAKey("mergeStreamAddress"), mixBGConfig.getMixStreamAddr());
                mixBg.put(getAKey("sendFps"), mixBGConfig.getVideoFps());
                mixBg.put(getAKey("sendBitrate"), mixBGConfig.getVideoBitrate());
                mixBg.put(getAKey("iframeInterval"), mixBGConfig.getIframeInterval());
                mixBg.put(getAKey("width"), mixBGConfig.getCanvasWidth());
                mixBg.put(getAKey("height"), mixBGConfig.getCanvasHeight());
                mixBg.put(getAKey("bgColor"), mixBGConfig.getBackgroundColor());
                mixBg.put(getAKey("audioFormat"), mixBGConfig.getAudioFormat());
                mixBg.put(getAKey("audioSampleRate"), mixBGConfig.getAudioSampleRate());
                mixBg.put(getAKey("audioBitrate"), mixBGConfig.getAudioBitrate());
                mixBg.put(getAKey("audioChannels"), mixBGConfig.getAudioNumsChannel());

                // Read from the field when this runs, so the value set most recently by setCid is
                // the one sent.
                mixBg.put(getAKey(OPEN_INFO_CALL_ID), cid);

                if (mixStreamRegions != null && mixStreamRegions.length > 0) {
                    JSONArray mixArray = new JSONArray();
                    for (int i = 0; i < mixStreamRegions.length; i++) {
                        QHVCInteractiveMixStreamRegion mixStreamRegion = mixStreamRegions[i];
                        JSONObject mixRegion = new JSONObject();

                        // Looks up or creates this user's stored region before comparing, so the
                        // version counts changes since earlier calls, not only within this one.
                        MixStreamRegion region = mMixStreamRegionPosition.get(mixStreamRegion.getUserID());
                        if (region == null) {
                            region = new MixStreamRegion();
                            mMixStreamRegionPosition.put(mixStreamRegion.getUserID(), region);
                        }
                        region.setValue(mixStreamRegion.getX(), mixStreamRegion.getY(), mixStreamRegion.getWidth(), mixStreamRegion.getHeight());

                        mixRegion.put(getAKey(OPEN_INFO_MIX_REGION_UID), mixStreamRegion.getUserID());
                        mixRegion.put(getAKey(OPEN_INFO_MIX_REGION_X), mixStreamRegion.getX());
                        mixRegion.put(getAKey(OPEN_INFO_MIX_REGION_Y), mixStreamRegion.getY());
                        mixRegion.put(getAKey(OPEN_INFO_MIX_REGION_Z), mixStreamRegion.getzOrder());
                        mixRegion.put(getAKey(OPEN_INFO_WIDTH), mixStreamRegion.getWidth());
                        mixRegion.put(getAKey(OPEN_INFO_HEIGHT), mixStreamRegion.getHeight());
                        mixRegion.put(getAKey(OPEN_INFO_MIX_REGION_ALPHA), mixStreamRegion.getAlpha());
                        mixRegion.put(getAKey(OPEN_INFO_MIX_REGION_RENDER_MODE), mixStreamRegion.getRenderMode());

                        // For example, a new user at 10,20 with size 360 by 640 sends version 1.
                        // The same rectangle next time still sends 1, and moving it sends 2. A
                        // first rectangle of all zeros sends 0, because new regions start at zero.
                        mixRegion.put(getAKey(OPEN_INFO_MIX_REGION_VERSION), region.getLayoutChange());

                        mixArray.put(mixRegion);
                    }
                    mixBg.put(getAKey(OPEN_INFO_MIX_REGION), mixArray);

                } else {
                    mixBg.put(getAKey(OPEN_INFO_MIX_REGION), "");
                }
            } catch (JSONException e) {
                // A JSONException stops the filling early, but the partly built object is still
                // serialized and returned.
                e.printStackTrace();
            }
            // The plain JSON is logged when logging is enabled; only the UrlSafeEncode form is
            // returned.
            String optionInfo = mixBg.toString();
            if (Logger.LOG_ENABLE) {
                Logger.i("LiveCloudInteract", "LiveCloudInteract, optionInfo: " + optionInfo);
            }
            optionInfo = UrlSafeEncode.encode(optionInfo);
            return optionInfo;
        }
        return null;
    }

    public QHLCInteractFeedback(String sid, String vendor) {
        this.sid = sid;
        this.vendor = vendor;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setNativeVersion(String nativeVersion) {
        this.nativeVersion = nativeVersion;
    }

    /**
     * Writes into the caller's map when one is given, so the added keys stay in it afterwards. A
     * null map is replaced by a new one.
     */
    public void notifyFeedback(HashMap<String, Object> feedbackInfo, String role, String rtcSN, String rolleSN, boolean eof, int lastBitrate) {

        HashMap<String, Object> feedbackData = feedbackInfo;
        if (feedbackData == null) {
            feedbackData = new HashMap<>();
        }
        feedbackData.put(OPEN_INFO_ROLE, role);
        feedbackData.put(OPEN_INFO_ROOM_SN, rtcSN);
        feedbackData.put(OPEN_INFO_ROLE_SN, rolleSN);
        feedbackData.put(OPEN_INFO_VERSION, nativeVersion);
        // These fields overwrite any caller values under the same keys, and ty is set to
        // pub_status for every report.
        feedbackData.put(OPEN_INFO_TYPE, "pub_status");
        // The vendor is added only when non-empty, and after key mapping it goes out as vend.
        if (!TextUtils.isEmpty(vendor)) {
            feedbackData.put(OPEN_INFO_VENDOR, vendor);
        }
        // End of stream sends eof=1 plus the last bitrate under br. Otherwise eof=0 is sent and no
        // br is added here, though a br already in the caller's map is still sent.
        if (eof) {
            feedbackData.put(QHLCInteractFeedback.OPEN_INFO_EOF, 1);
            feedbackData.put(QHLCInteractFeedback.OPEN_INFO_BR, lastBitrate);
        } else {
            feedbackData.put(QHLCInteractFeedback.OPEN_INFO_EOF, 0);
        }
        String optionInfo = hashMapToKvList(feedbackData);
        // The callback only logs the returned status, and it does not apply the LOG_ENABLE check
        // used elsewhere in this class.
        Stats.notifyRtcStreamStatus(sid, optionInfo, new StatsRtcCallback() {
            @Override
            public void rtcNotifyStatus(int i) {
                Logger.i("LiveCloudInteract", "LiveCloudInteract,rtcNotifyStatus: " + i);
            }
        });
    }

    /**
     * Holds the last known rectangle of one user's mix region plus a count of how many times it
     * has changed. The private constructor limits creation to code inside the enclosing class.
     */
    public static class MixStreamRegion {
        public int x;
        public int y;
        public int w;
        public int h;
        public int layoutChange = 0;

        private MixStreamRegion() {}

        public int getLayoutChange() {
            return layoutChange;
        }

        public void setValue(int x, int y, int w, int h) {
            // The counter grows only when at least one of x, y, w or h differs; the new values are
            // stored in either case.
            if (this.x != x || this.y != y || this.w != w || this.h != h) {
                layoutChange++;
            }
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

}
