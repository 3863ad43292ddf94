/*
 * Sends signed HTTP requests to a room and stream server and turns the JSON replies into small
 * data objects. Each public request method builds a parameter map, picks a base URL and hands both
 * to commonHttpPost or commonHttpGet. Those two methods add the shared parameters from
 * getServerCommonParams, sign everything with getServerAuthorization into an Authorization header,
 * and send the request asynchronously. Results are re-posted through sHandler, so caller callbacks
 * run on the main thread, and a reply body with a nonzero errno is reported as a failure. The
 * static domain fields and the debug flag are read again on each request, so their setters only
 * affect requests made afterwards.
 */
package com.qihoo.livecloud.interact.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.livecloud.interact.api.QHVCInteractiveKit;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudConfig;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.network.HttpCallBack;
import com.qihoo.livecloud.network.LCHttpGet;
import com.qihoo.livecloud.network.LCHttpPost;
import com.qihoo.livecloud.network.LiveCloudHttpParam;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.SHA1Util;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.UrlSafeEncode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without instances and its domains, handler and
 * debug flag are shared by the whole process.
 */
public class ServerApi {

    /**
     * 产品类型
     */
    public interface ProductType {
        /**
         * 直播
         */
        String QHVC_PRODUCT_VIDEO = "video";
        /**
         * iot
         */
        @Deprecated
        String QHVC_PRODUCT_IOT = "iot";
    }

    /**
     * Handler on the main looper; commonHttpPost and commonHttpGet post each result and progress
     * update through it, so callbacks may touch UI state but should not block.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * When true, getServerRoomServerUrl returns the development URL whatever mUserDomain holds;
     * heartbeat requests resolve their URL separately and are not affected.
     */
    public static boolean DEBUG = false;

    /**
     * Room server base URL from setServerDomain; when null or empty, the release constant is used
     * instead.
     */
    public static String mUserDomain;
    /**
     * Room server base used when mUserDomain is empty and DEBUG is false.
     */
    public static final String QHVCITL_RELEASE_ENV_ROOM_SERVER_URL = "https://room.live.example:443";
    /**
     * Room server base for every room-server request while DEBUG is true.
     */
    public static final String QHVCITL_DEV_ENV_ROOM_SERVER_URL = "http://203.0.113.1";
    /**
     * Default heartbeat base, used by roomUserHeartbeat whenever mUserHeartbeatDomain is null or
     * empty; it is public and not final, so other code can reassign it.
     */
    public static String HEARTBEAT_DOMAIN = "https://room.live.example:443";
    /**
     * Heartbeat base from setHeartbeatDomain; when non-empty it takes precedence over
     * HEARTBEAT_DOMAIN.
     */
    public static String mUserHeartbeatDomain;
    public static final String TAG = "ServerApi";

    /**
     * Returns a new map of the parameters that every request carries, read from the shared config.
     * When the config is null it logs an error and returns an empty map; getServerAuthorization
     * then throws, because it reads the same missing config for the app key.
     */
    public static Map<String, String> getServerCommonParams() {
        LiveCloudConfig config = QHLiveCloudConfig.getInstance().getLiveCloudConfig();
        Map<String, String> params = new HashMap<String, String>();
        if (config != null) {
            params.put("app_name", config.getSname());
            params.put("sid", config.getSid()); //sid
            // Whole seconds plus the server time adjustment. The millisecond part is truncated by
            // integer division, so 12,345 ms with an adjustment of 3 gives 12 + 3 = "15".
            params.put("ts", String.valueOf(System.currentTimeMillis() / 1000 + QHLiveCloudConfig.getInstance().getServerTimeAdjust())); //时间戳
            params.put("ostype", "android");

            params.put("ver", QHVCInteractiveKit.getVersion());

            QHVCSdk.getInstance().getConfig();
            // The platform sent from here is the video product type.
            params.put("platform", ProductType.QHVC_PRODUCT_VIDEO);
        } else {
            InteractLogger.e(TAG, "getServerCommonParams: liveCloudConfig ==NULL");
        }
        return params;
    }


    /**
     * Builds the Authorization value "appKey:signature". It throws NullPointerException when the
     * path, the config app key or the config sign is null or empty. Callers invoke it before any
     * request object exists, so such a failure reaches the caller of commonHttpPost or
     * commonHttpGet directly and no callback fires.
     */
    public static String getServerAuthorization(String path, Map<String, String> params) {
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("path is null");
        }

        LiveCloudConfig config = QHLiveCloudConfig.getInstance().getLiveCloudConfig();
        final String appKey = config != null ? config.getAppKey() : null;
        if (TextUtils.isEmpty(appKey)) {
            throw new NullPointerException("appKey is null");
        }

        final String uSign = config != null ? config.getSign() : null;
        if (TextUtils.isEmpty(uSign)) {
            throw new NullPointerException("uSign is null");
        }

        String urlParams = "";
        // Joins each entry with a non-empty value as key=value pairs separated by ampersands, in
        // the map's iteration order. Entries with null or empty values are left out of the signed
        // string but are not removed from the map. For example, {uid=7, sn=} gives "uid=7".
        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
            // Drops the leading ampersand. At least one non-empty value must be present; the
            // common parameters supply one whenever the config exists.
            urlParams = builder.substring(1);
        }

        String paramsCheckSum = "";
        // If the checksum call throws, the error is only printed and paramsCheckSum keeps its
        // initial value, so the request is still signed and sent.
        try {
            paramsCheckSum = Stats.getSign(urlParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The Java literal "\\n" is the two characters backslash and n, not a line break. The
        // signed text is therefore path, backslash-n, checksum, backslash-n, uSign, and changing
        // the separator changes every signature.
        String split = "\\n";
        StringBuilder builder = new StringBuilder().append(path).append(split)
                .append(paramsCheckSum).append(split).append(uSign);
        // SHA-1 over that text; the header carries the app key, a colon, then this digest.
        String sign = SHA1Util.SHA1(builder.toString().getBytes());
        return appKey + ":" + sign;
    }


    /**
     * Sends a signed POST. The server argument must already be the full URL; path is used only for
     * signing and logging. A null map is replaced with a new one. Otherwise the caller's map is
     * changed in place: the common parameters are added, overwriting caller entries with the same
     * keys. Values are sent as given, so callers that need URL-safe values encode them first, as
     * roomJoin does.
     */
    public static void commonHttpPost(String server, String path, HashMap<String, String> params,
                                      final HttpCallBack callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        // The common parameters are merged before signing, so the signature covers them too.
        params.putAll(getServerCommonParams());

        HashMap<String, String> requestProperties = new HashMap<String, String>();
        // Signing runs on the calling thread before the request is created; a config problem
        // throws here, not through the callback.
        requestProperties.put("Authorization", getServerAuthorization(path, params));

        LiveCloudHttpParam lcParam = new LiveCloudHttpParam();
        lcParam.setPostParameter(params);
        lcParam.setRequestProperty(requestProperties);

        InteractLogger.i(TAG, "send post request, url: " + server + " " + path);
        final String url = server;
        // This inner callback receives the outcome from LCHttpPost on whatever thread it reports
        // on. It normalises error codes and re-posts every outcome to sHandler.
        new LCHttpPost(url, lcParam, new HttpCallBack() {
            @Override
            public void onFailed(int respondCode, final String respondMessage) {
                // Starts from the HTTP code and message. If the message is a JSON object with
                // errno or errmsg, those replace them: a 500 with body {"errno":1003,"errmsg":"x"}
                // is reported as 1003 and "x". A body that is not JSON keeps the HTTP values,
                // because the parse error is swallowed.
                int errCode = respondCode;
                String errMsg = respondMessage;
                InteractLogger.i(TAG, url + " onFailed, errCode= " + errCode + ", errMsg:" + respondMessage);
                try {
                    JSONObject obj = new JSONObject(respondMessage);
                    if (obj.has("errno")) {
                        errCode = obj.optInt("errno");
                    }
                    if (obj.has("errmsg")) {
                        errMsg = obj.optString("errmsg");
                    }
                } catch (Throwable e) {
                }

                // Copied into final locals because the Runnable can capture only effectively final
                // values.
                final int finalErrCode = errCode;
                final String finalErrMsg = errMsg;
                // The error is logged inside the runnable, so this line is written on the main
                // thread after the info line above.
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        InteractLogger.e(TAG, url + " errCode=" + finalErrCode + ", errMsg=" + finalErrMsg);
                        if (callback != null) {
                            callback.onFailed(finalErrCode, finalErrMsg);
                        }
                    }
                });
            }

            @Override
            public void onProgressAdd(final int arg) {
                // Progress is forwarded to the main thread as well; every wrapper method in this
                // class leaves onProgressAdd empty.
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgressAdd(arg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                InteractLogger.i(TAG, url + " onSuccess, data= " + result);
                // With no callback the result is only logged and nothing is posted.
                if (callback == null) {
                    return;
                }

                // A successful HTTP call can still carry an application error. errno defaults to 0
                // when it is missing, and a body that is not JSON also leaves it at 0, so such a
                // body goes to onSuccess unchanged. errmsg is optString's default when absent.
                int errCode = 0;
                String errMsg = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    errCode = obj.optInt("errno", 0);
                    errMsg = obj.optString("errmsg");
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // A nonzero errno, for example {"errno":2,"errmsg":"busy"}, goes to onFailed(2,
                // "busy") even though the HTTP call succeeded. The wrapper methods' onSuccess
                // therefore only sees bodies with errno 0, no errno, or no JSON at all.
                if (errCode == 0) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } else {
                    final int finalErrCode = errCode;
                    final String finalErrMsg = errMsg;
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(finalErrCode, finalErrMsg);
                        }
                    });
                }
            }
        }).post();
    }

    /**
     * GET counterpart of commonHttpPost with the same map mutation, signing and result handling.
     * It differs in that every value is URL-encoded after signing, and the values are handed over
     * with setParameter instead of setPostParameter.
     */
    public static void commonHttpGet(String server, final String path, HashMap<String, String> params,
                                     final HttpCallBack callback) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        params.putAll(getServerCommonParams());
        HashMap<String, String> requestProperties = new HashMap<String, String>();
        // The signature is computed here over the raw values; the encoding loop runs afterwards,
        // so the signature covers the values before encoding.
        requestProperties.put("Authorization", getServerAuthorization(path, params));

        // Replaces each value with its encoded form in place. A put on an existing key does not
        // change the HashMap's structure, so writing while iterating does not throw
        // ConcurrentModificationException.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            params.put(entry.getKey(), UrlSafeEncode.encode(entry.getValue()));
        }

        LiveCloudHttpParam lcParam = new LiveCloudHttpParam();
        lcParam.setParameter(params);
        lcParam.setRequestProperty(requestProperties);

        InteractLogger.i(TAG, "send get request, url: " + server + "，" + lcParam.toString());
        final String url = server;
        new LCHttpGet(url, lcParam, new HttpCallBack() {
            @Override
            public void onFailed(int respondCode, final String respondMessage) {
                int errCode = respondCode;
                String errMsg = respondMessage;
                // Same errno and errmsg override as the POST path; this path logs at debug level.
                InteractLogger.d(TAG, url + ", onFailed, errCode: " + errCode + ", errMsg:" + respondMessage);
                try {
                    JSONObject obj = new JSONObject(respondMessage);
                    if (obj.has("errno")) {
                        errCode = obj.optInt("errno");
                    }
                    if (obj.has("errmsg")) {
                        errMsg = obj.optString("errmsg");
                    }
                } catch (Throwable e) {
                }

                final int finalErrCode = errCode;
                final String finalErrMsg = errMsg;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        InteractLogger.d(TAG, url + " errCode=" + finalErrCode + ", errMsg=" + finalErrMsg);
                        if (callback != null) {
                            callback.onFailed(finalErrCode, finalErrMsg);
                        }
                    }
                });
            }

            @Override
            public void onProgressAdd(final int arg) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgressAdd(arg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                InteractLogger.d(TAG, url + ", onSuccess data=" + result);
                if (callback == null) {
                    return;
                }

                int errCode = 0;
                String errMsg = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    // Same rule as the POST path: only a nonzero errno in a JSON body turns this
                    // success into onFailed.
                    errCode = obj.optInt("errno", 0);
                    errMsg = obj.optString("errmsg");
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (errCode == 0) {
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } else {
                    final int finalErrCode = errCode;
                    final String finalErrMsg = errMsg;
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(finalErrCode, finalErrMsg);
                        }
                    });
                }
            }
        }).get();
    }

    public static String checkUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                url = "https://" + url;
            }
        }
        return url;
    }

    /**
     * Typed result for the request wrappers. The wrappers call it from callbacks that
     * commonHttpPost and commonHttpGet have already posted to sHandler, so both methods run on the
     * main thread.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFailed(int errCode, String errMsg);
    }

    /**
     * Only stores the value. It is used as given, not passed through checkUrl, and requests
     * already sent keep the old domain.
     */
    public static void setServerDomain(String domain) {
        mUserDomain = domain;
    }

    public static void setHeartbeatDomain(String heartbeatDomain) {
        mUserHeartbeatDomain = heartbeatDomain;
    }


    /**
     * Resolution order: mUserDomain if non-empty, otherwise the release URL; DEBUG then overrides
     * both. With mUserDomain set and DEBUG true, the development URL wins.
     */
    public static String getServerRoomServerUrl() {
        String domain = null;
        if (TextUtils.isEmpty(mUserDomain)) {
            domain = ServerApi.QHVCITL_RELEASE_ENV_ROOM_SERVER_URL;
        } else {
            domain = mUserDomain;
        }
        if (DEBUG) { //开发/测试环境
            domain = QHVCITL_DEV_ENV_ROOM_SERVER_URL;
        }
        return domain;
    }


    /**
     * Affects every later room-server request; heartbeat requests ignore it.
     */
    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    /**
     * GET of the room list carrying only the common parameters; each element of the reply's "data"
     * array is parsed with parseRoomData.
     */
    public static void roomGetList(final ResultCallback<List<RoomData>> callback) {
        String server = getServerRoomServerUrl();
        String url = server + "/room/getList";
        commonHttpGet(url, "/room/getList", null, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                }

                // Any parse problem, such as a missing "data" array or an element that is not an
                // object, is caught and reported as onFailed(20, null). callback.onSuccess is
                // called inside the same try, so an exception it throws is also caught and
                // followed by onFailed.
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONArray rooms = obj.optJSONArray("data");
                    List<RoomData> roomList = new ArrayList<RoomData>();
                    for (int i = 0, len = rooms.length(); i < len; ++i) {
                        RoomData roomData = parseRoomData(rooms.getJSONObject(i));
                        if (roomData != null) {
                            roomList.add(roomData);
                        }
                    }
                    callback.onSuccess(roomList);
                } catch (Throwable e) {
                    // Error code 20 with a null message is what every parsing wrapper here reports
                    // for a reply it cannot read.
                    callback.onFailed(20, null);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }
        });
    }

    /**
     * 获取房间成员的uid列表
     *
     * @param roomId       房间ID
     * @param userID    用户ID
     * @param callback   回调
     */
    public static void getRoomMemberIDList(String roomId, String userID, final ResultCallback<List<String>> callback) {
        // Posts the room id and user id, then returns the strings in the reply's "data" array, in
        // their original order.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("room_id", roomId);
        params.put("uid", userID);

        String server = getServerRoomServerUrl();
        String url = server + "/room/getMemberIDList";
        commonHttpPost(url, "/room/getMemberIDList", params, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(final String result) {
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray dms = obj.optJSONArray("data");

                    List<String> uids = new ArrayList<String>();
                    // Elements are read with getString, which also accepts numbers by converting
                    // them to strings. A missing "data" array ends in the catch below with code
                    // 20.
                    for (int i = 0, len = dms.length(); i < len; ++i) {
                        uids.add(dms.getString(i));
                    }
                    callback.onSuccess(uids);
                } catch (Throwable e) {
                    callback.onFailed(20, null);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }
        });
    }

    /**
     * 加入房间
     *
     * @param roomId   房间ID
     * @param userID    用户ID
     * @param callback 回调
     */
    public static void roomJoin(String roomId, String userID,
                                String pushAddr, String pullAddr, String option, String vendor,
                                String roomPush, String roomOpt, final ResultCallback<String> callback) {
        // Room id, uid, bind and vendor are always put into the map, even when null. Null values
        // stay out of the signed string because of the empty check in getServerAuthorization.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("room_id", roomId);
        params.put("uid", userID);
        // This method always sends the bind flag as "0".
        params.put("bind", "0");
        params.put("vendor", vendor);

        // Address-like values are URL-encoded here because commonHttpPost sends values as given,
        // so the signature covers the encoded form. Optional fields are added only when non-empty,
        // so absent ones are neither sent nor signed. room_opt and option are sent without
        // encoding.
        if (!TextUtils.isEmpty(roomPush)) {
            params.put("room_push", UrlSafeEncode.encode(roomPush));
        }
        if (!TextUtils.isEmpty(roomOpt)) {
            params.put("room_opt", roomOpt);
        }

        if (!TextUtils.isEmpty(pushAddr)) {
            params.put("push_addr", UrlSafeEncode.encode(pushAddr));
        }
        if (!TextUtils.isEmpty(pullAddr)) {
            params.put("pull_addr", UrlSafeEncode.encode(pullAddr));
        }
        if (!TextUtils.isEmpty(option)) {
            params.put("option", option);
        }

        String server = getServerRoomServerUrl();
        String url = server + "/room/join";
        // On success the raw reply body is passed through; commonHttpPost has already checked that
        // its errno is zero or absent.
        commonHttpPost(url, "/room/join", params, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(final String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }
        });
    }

    /**
     * Leaves the room; same parameters as getRoomMemberIDList, and the raw reply body is passed to
     * onSuccess.
     */
    public static void roomQuit(String roomId, String userID, final ResultCallback<String> callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("room_id", roomId);
        params.put("uid", userID);

        String server = getServerRoomServerUrl();
        String url = server + "/room/quit";
        commonHttpPost(url, "/room/quit", params, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(final String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }
        });
    }

    /**
     * The room option travels under the key "option".
     */
    public static void roomUpdateRoomOption(String roomId, String userID,
                                            String roomOpt, final ResultCallback<String> callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("room_id", roomId);
        params.put("uid", userID);
        params.put("option", roomOpt);

        String server = getServerRoomServerUrl();
        String url = server + "/room/updateRoomOption";
        commonHttpPost(url, "/room/updateRoomOption", params, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(final String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }
        });
    }

    /**
     * Uses the same "option" key as roomUpdateRoomOption; the two methods differ only in the
     * request path.
     */
    public static void roomUpdateMemberOption(String roomId, String userID,
                                              String memberOpt, final ResultCallback<String> callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("room_id", roomId);
        params.put("uid", userID);
        params.put("option", memberOpt);

        String server = getServerRoomServerUrl();
        String url = server + "/room/updateMemberOption";
        commonHttpPost(url, "/room/updateMemberOption", params, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(final String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }
        });
    }

    /**
     * Keeps the user's presence in a room alive. The callers decide how often to call it.
     */
    public static void roomUserHeartbeat(String roomId, String userID, final ResultCallback<String> callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("room_id", roomId);
        params.put("uid", userID);

        // The heartbeat base comes from the heartbeat fields, not from getServerRoomServerUrl, so
        // DEBUG and mUserDomain have no effect here. The signing path is still
        // "/room/userHeartbeat".
        String heartbeatServer = TextUtils.isEmpty(mUserHeartbeatDomain) ? HEARTBEAT_DOMAIN : mUserHeartbeatDomain;
        String url = heartbeatServer + "/room/userHeartbeat";
        commonHttpPost(url, "/room/userHeartbeat", params, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(final String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }
        });
    }

    /**
     * GET of the RTC credentials for a room and vendor, merged into one RtcData from the reply's
     * "pubrtc" and "room" objects.
     */
    public static void roomPubrtc(String roomId, String userID, String vendor, final ResultCallback<RtcData> callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("room_id", roomId);
        params.put("uid", userID);
        params.put("vendor", vendor);

        String server = getServerRoomServerUrl();
        String url = server + "/stream/roomPubrtc";
        commonHttpGet(url, "/stream/roomPubrtc", params, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(data);
                    // When "data" is absent, the callback still receives an RtcData with every
                    // field unset. When "data" is present, both "pubrtc" and "room" must be
                    // objects, because getJSONObject throws otherwise and the catch reports
                    // onFailed(20, null).
                    JSONObject rtcData = obj.optJSONObject("data");
                    JSONObject pubrtcInfo = null;
                    JSONObject roomInfo = null;

                    RtcData rtc = new RtcData();
                    if (rtcData != null) {
                        pubrtcInfo = rtcData.getJSONObject("pubrtc");
                        if (pubrtcInfo != null) {
                            rtc.setVendor(pubrtcInfo.optString("vendor"));
                            rtc.setAppId(pubrtcInfo.optString("appId"));
                            rtc.setAppKey(pubrtcInfo.optString("appKey"));
                            rtc.setToken(pubrtcInfo.optString("token"));
                            rtc.setAesKey(pubrtcInfo.optString("aesKey"));
                            // optLong yields 0 when the timestamp is missing or not numeric.
                            rtc.setTimestamp(pubrtcInfo.optLong("timestamp"));
                            rtc.setQosAppName(pubrtcInfo.optString("qosAppName"));
                        }

                        roomInfo = rtcData.getJSONObject("room");
                        if (roomInfo != null) {
                            rtc.setCtime(roomInfo.optString("ctime"));
                            rtc.setMtime(roomInfo.optString("mtime"));
                            // The heartbeat domain and duration are only stored, as strings;
                            // nothing here copies them into mUserHeartbeatDomain.
                            rtc.setHeartbeat_domain(roomInfo.optString("heartbeat_domain"));
                            rtc.setHeartbeat_duration(roomInfo.optString("heartbeat_duration"));
                        }

                    }
                    callback.onSuccess(rtc);
                } catch (Throwable e) {
                    callback.onFailed(20, null);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }
        });
    }

    public static void streamGetPullCtx(String userID, String stype, String sn,
                                        String streamEncodeType, int delay, String streamType,
                                        final ResultCallback<StreamPullData> callback) {
        // Every key is put even when its value is null; commonHttpGet later URL-encodes each
        // value.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userID);
        params.put("sn", sn);
        params.put("stype", stype);
        params.put("streamEncodeType", streamEncodeType);
        // The int delay is sent as its decimal string, so 3000 becomes "3000" before signing and
        // encoding.
        params.put("delay", String.valueOf(delay));
        params.put("streamtype", streamType);

        String server = getServerRoomServerUrl();
        String url = server + "/stream/getPullCtx";
        commonHttpGet(url, "/stream/getPullCtx", params, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(data);
                    // If "data" is missing, the reads below throw and the catch reports
                    // onFailed(20, null).
                    JSONObject streamData = obj.optJSONObject("data");

                    StreamPullData pull = new StreamPullData();
                    pull.setSn(streamData.optString("sn"));
                    pull.setPullAddr(streamData.optString("pull_addr"));
                    pull.setStreamType(streamData.optString("stream_type"));
                    pull.setTimestamp(streamData.optLong("timestamp"));
                    callback.onSuccess(pull);
                } catch (Throwable e) {
                    callback.onFailed(20, null);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }
        });
    }

    public static void streamGetPushCtx(String userID, String sn, String streamEncodeType,
                                        String streamType, final ResultCallback<StreamPushData> callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userID);
        // When there is no sn, the key is left out entirely rather than sent empty, so it is
        // neither sent nor signed.
        if (!TextUtils.isEmpty(sn)) {
            params.put("sn", sn);
        }
        params.put("streamEncodeType", streamEncodeType);
        params.put("streamtype", streamType);

        final String server = getServerRoomServerUrl();
        String url = server + "/stream/getPushCtx";
        commonHttpGet(url, "/stream/getPushCtx", params, new HttpCallBack() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback == null) {
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject streamData = obj.optJSONObject("data");

                    StreamPushData push = new StreamPushData();
                    push.setSn(streamData.optString("sn"));
                    push.setPubAddr(streamData.optString("pub_addr"));
                    push.setForwardAddr(streamData.optString("forward_addr"));
                    // The reply names the encode type "encode", while the request uses the key
                    // "streamEncodeType".
                    push.setStreamEncodeType(streamData.optString("encode"));
                    push.setStreamType(streamData.optString("stream_type"));
                    push.setTimestamp(streamData.optLong("timestamp"));
                    push.setQosSname(streamData.optString("qos_sname"));
                    callback.onSuccess(push);
                } catch (Throwable e) {
                    callback.onFailed(20, null);
                }
            }

            @Override
            public void onProgressAdd(int arg) {

            }

        });
    }

    /**
     * Returns null only for a null object; missing keys fall back to optString's default.
     */
    public static UserData parseUserData(JSONObject data) {
        if (data == null) {
            return null;
        }

        UserData obj = new UserData();
        obj.setId(data.optString("id"));
        obj.setOption(data.optString("option"));
        return obj;
    }

    /**
     * Maps reply keys onto RoomData; note that "ts" fills timestamp. Returns null only for null
     * input.
     */
    public static RoomData parseRoomData(JSONObject data) {
        if (data == null) {
            return null;
        }

        RoomData obj = new RoomData();
        obj.setId(data.optString("id"));
        obj.setBindUserId(data.optString("bindUserId"));
        obj.setCtime(data.optString("ctime"));
        obj.setMtime(data.optString("mtime"));
        obj.setTimestamp(data.optString("ts"));
        obj.setRtc(data.optString("rtc"));
        obj.setPushAddr(data.optString("pushAddr"));
        obj.setOption(data.optString("option"));

        // Elements that are not objects become null through optJSONObject and are skipped:
        // [{"id":"a"}, 5] yields one UserData. userList is set only when the array exists and has
        // at least one element.
        JSONArray users = data.optJSONArray("users");
        if (users != null && users.length() > 0) {
            List<UserData> userList = new ArrayList<UserData>();
            for (int i = 0, len = users.length(); i < len; ++i) {
                UserData userData = parseUserData(users.optJSONObject(i));
                if (userData != null) {
                    userList.add(userData);
                }
            }
            obj.setUserList(userList);
        }
        return obj;
    }

    /**
     * Holder filled by parseRoomData. userList stays null when the reply had no users or an empty
     * array, so callers need a null check, not just an empty check.
     */
    public static class RoomData {
        public String id;
        public String bindUserId;
        public String rtc;
        public String pushAddr;
        public String option;
        public String timestamp;
        public String ctime;
        public String mtime;
        public List<UserData> userList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBindUserId() {
            return bindUserId;
        }

        public void setBindUserId(String bindUserId) {
            this.bindUserId = bindUserId;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getRtc() {
            return rtc;
        }

        public void setRtc(String rtc) {
            this.rtc = rtc;
        }

        public String getPushAddr() {
            return pushAddr;
        }

        public void setPushAddr(String pushAddr) {
            this.pushAddr = pushAddr;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public List<UserData> getUserList() {
            return userList;
        }

        public void setUserList(List<UserData> userList) {
            this.userList = userList;
        }

        /**
         * Reports only the member count, 0 when userList is null.
         */
        @Override
        public String toString() {
            return "id=" + id
                    + ", bindUserId=" + bindUserId
                    + ", ctime=" + ctime
                    + ", mtime=" + mtime
                    + ", timestamp=" + timestamp
                    + ", rtc=" + rtc
                    + ", pushAddr=" + pushAddr
                    + ", option=" + option
                    + ", user=" + (userList != null ? userList.size() : 0);
        }
    }

    /**
     * One room member as parsed by parseUserData.
     */
    public static class UserData {
        public String id;
        public String option;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }
    }

    /**
     * Push context filled by streamGetPushCtx; timestamp stays 0 when the reply lacks it.
     */
    public static class StreamPushData {
        public String sn;
        public String pubAddr;
        public String forwardAddr;
        public String streamEncodeType;
        public String streamType;
        public long timestamp;
        public String qosSname;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getPubAddr() {
            return pubAddr;
        }

        public void setPubAddr(String pubAddr) {
            this.pubAddr = pubAddr;
        }

        public String getForwardAddr() {
            return forwardAddr;
        }

        public void setForwardAddr(String forwardAddr) {
            this.forwardAddr = forwardAddr;
        }

        public String getStreamEncodeType() {
            return streamEncodeType;
        }

        public void setStreamEncodeType(String streamEncodeType) {
            this.streamEncodeType = streamEncodeType;
        }

        public String getStreamType() {
            return streamType;
        }

        public void setStreamType(String streamType) {
            this.streamType = streamType;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getQosSname() {
            return qosSname;
        }

        public void setQosSname(String qosSname) {
            this.qosSname = qosSname;
        }

        @Override
        public String toString() {
            return "sn=" + sn
                    + ", pubAddr=" + pubAddr
                    + ", forwardAddr=" + forwardAddr
                    + ", streamEncodeType=" + streamEncodeType
                    + ", streamType=" + streamType
                    + ", timestamp=" + timestamp
                    + ", qosSname=" + qosSname;
        }
    }

    /**
     * Pull context filled by streamGetPullCtx; timestamp stays 0 when the reply lacks it.
     */
    public static class StreamPullData {
        public String sn;
        public String streamType;
        public long timestamp;
        public String pullAddr;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getStreamType() {
            return streamType;
        }

        public void setStreamType(String streamType) {
            this.streamType = streamType;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getPullAddr() {
            return pullAddr;
        }

        public void setPullAddr(String pullAddr) {
            this.pullAddr = pullAddr;
        }

        @Override
        public String toString() {
            return "sn=" + sn
                    + ", pullAddr=" + pullAddr
                    + ", streamType=" + streamType
                    + ", timestamp=" + timestamp;
        }
    }

    /**
     * Merges the "pubrtc" and "room" objects from roomPubrtc; the heartbeat duration is kept as a
     * string, not a number.
     */
    public static class RtcData {
        public String vendor;
        public String ctime;
        public String mtime;
        public String heartbeat_domain;
        public String heartbeat_duration;
        public String appId;
        public String appKey;
        public String token;
        public String aesKey;
        /**
         * The field is spelled qosAppname, while its accessors and the JSON key use qosAppName.
         */
        public String qosAppname;
        public long timestamp;

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public String getHeartbeat_domain() {
            return heartbeat_domain;
        }

        public void setHeartbeat_domain(String heartbeat_domain) {
            this.heartbeat_domain = heartbeat_domain;
        }

        public String getHeartbeat_duration() {
            return heartbeat_duration;
        }

        public void setHeartbeat_duration(String heartbeat_duration) {
            this.heartbeat_duration = heartbeat_duration;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAesKey() {
            return aesKey;
        }

        public void setAesKey(String aesKey) {
            this.aesKey = aesKey;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getQosAppName() {
            return qosAppname;
        }

        public void setQosAppName(String qosAppname) {
            this.qosAppname = qosAppname;
        }

        @Override
        public String toString() {
            return "vendor=" + vendor
                    + ", appId=" + appId
                    + ", token=" + token
                    + ", aesKey=" + aesKey
                    + ", timestamp=" + timestamp
                    + ", qosAppName=" + qosAppname;
        }
    }
}
