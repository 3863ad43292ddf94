/*
 * Wraps one real-time interactive session behind a single facade. loadEngine checks authorization
 * and its arguments, records session statistics and parses the option map into the shared
 * QHLiveCloudConfig singleton. It then asks the server which RTC vendor to use, and on an accepted
 * reply posts creation of the host-in engine to the caller's looper and reports
 * onLoadEngineSuccess. After that, most public methods first check that an engine exists and then
 * forward to interactEngine, and several also report the call and its result to QHLCQOSStats. Call
 * setPublicServiceInfo before loadEngine and wait for the success callback before using the
 * engine; destroy tears the session down and clears the shared load flag so loadEngine can run
 * again.
 */
package com.qihoo.livecloud.interact.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.livecloud.authentication.QHVCAppAuth;
import com.qihoo.livecloud.interact.interactsdk.QHLCQOSStats;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudConfig;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudEngine;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudInteractEngine;
import com.qihoo.livecloud.interact.net.ServerApi;
import com.qihoo.livecloud.interact.sdk.oldjuphoon.QHLiveCloudUseOldJuphoon;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.interact.utils.SDKInteractCloudControl;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.DateUtil;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.NetUtil;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.UrlSafeEncode;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * An instance holds one session at a time. loadEngine fills userId, roomId and sessionId and
 * destroy clears them. The identity set by setPublicServiceInfo, the localVendors list and the
 * four cloud-control flags are not reset by destroy, so they carry into the next loadEngine on the
 * same instance.
 */
public class QHVCInteractiveKit {
    /**
     * Not final, so assigning it changes the log tag for every instance. onLoadEngineError prints
     * it both as the tag and inside the message.
     */
    public static String TAG = "QHVCInteractKit";
    /**
     * Reported through getVersion as the sdk_ver entry of the session-start statistics.
     */
    public static final String VERSION = "3.0.6.21122105";
    /**
     * Read only inside the posted creation task in createHostinEngine. It must be set before the
     * server reply arrives for it to affect the engine being built.
     */
    public boolean mUserVideoCapture = false;//是否使用外部采集

    public String serviceName;
    public String userId;
    public String roomId;
    public String sessionId;
    public Context mContext;
    public Handler interactHandler;
    // 身份校验
    public String mAppKey;

    /**
     * Null until the posted creation task runs and null again after destroy. checkInteractEngine
     * tests this field, so every guarded method returns -700 (or false, null or -700.0) while it
     * is null.
     */
    public QHLiveCloudInteractEngine interactEngine;
    /**
     * Created anew in each loadEngine with the session id and nulled by destroy. Methods that use
     * it without their own null test reach it only after checkInteractEngine passes, and destroy
     * clears both fields together.
     */
    public QHLCQOSStats mQosStats;
    /**
     * Filled from the server reply in loadEngine and cleared only by destroy.
     */
    public String qosAppName;
    /**
     * Copied from the global SDK config's app id in setPublicServiceInfo. It becomes the first
     * part of the stream id and the bid of LiveCloudConfig.
     */
    public String mBusinessId;
    public String mChannelId;
    public String appVersion;
    public String deviceId;
    public String userSign;

    // 根据CC来判断是否使用本地参数
    public boolean useCloudControl_video_profile = true;
    /**
     * Each flag starts true. The matching public setter clears it (setVideoProfile or
     * setVideoProfileEx, setLowStreamVideoProfile, enableDualStreamMode, useHardwareEncoder), but
     * only once an engine exists. setCloudControlRole applies the cloud value for a setting only
     * while that setting's flag is still true.
     */
    public boolean useCloudControl_low_stream_video_profile = true;
    public boolean useCloudControl_edual_stream_mode = true;
    public boolean useCloudcontrol_use_hardware_encoder = true;
    // 流的生命周期
    public QHVCInteractiveConstant.StreamLifeCycle mStreamLifeCycle = QHVCInteractiveConstant.StreamLifeCycle.BIND_ROOM;

    /**
     * A pipe-separated vendor list. The option use_vendor replaces it whole. It is sent to the
     * server in roomPubrtc, used to accept the returned vendor, and URL-safe encoded into the
     * request statistic. destroy does not reset it.
     */
    public String localVendors = "agora|zego|Qlive";


    /**
     * Created lazily by getConfig and then reused, with its fields overwritten on each call.
     */
    public LiveCloudConfig mLiveCloudConfig;

    /**
     * The last authorization status read by loadEngine. Only the value 1 lets loading continue.
     */
    public int currAuthStatus;

    /**
     * 初始化
     */
    public QHVCInteractiveKit() {
        // The context comes from Stats rather than from a parameter. It is used for network-type
        // names and is handed to the engine when it is created.
        InteractLogger.i(TAG, "QHVCInteractKit-----QHVCInteractKit()-----");
        mContext = Stats.getContext();
    }

    /**
     * 加载房间
     *
     * @param roomId     房间ID
     * @param uid        用户ID
     * @param sessionId  会话ID
     * @param interactCallBack 回调
     * @return
     */
    public int loadEngine(String roomId, String uid, final String sessionId, Map<String, String> option, final QHVCInteractiveEventHandler interactCallBack) {
        InteractLogger.i(TAG, "QHVCInteractKit-----loadEngine()-----, roomId:" + roomId + ", userId: " + uid + ",sessionId:" + sessionId);
        InteractLogger.i(TAG, "QHVCInteractKit-----loadEngine()----- option: " + option);

        // Any status other than 1 is returned unchanged to the caller. This check runs before the
        // callback is examined, so no callback fires in that case.
        currAuthStatus = QHVCAppAuth.getInstance().getAuthStatus();
        if (currAuthStatus != 1) {
            return currAuthStatus;
        }

        // With no callback there is nobody to notify, so the caller just gets -1. Because this
        // check comes first, empty ids combined with a null callback also yield -1 with only a log
        // line.
        if (interactCallBack == null) {
            InteractLogger.e(TAG, "loadEngine failed, QHLiveCloudEngineEventHandler is null.");
            return -1;
        }

        // For each missing id the caller gets -1 and the callback gets its own code through
        // onLoadEngineError: -701 for the room, -702 for the user, -703 for the session.
        if (TextUtils.isEmpty(roomId)) {
            onLoadEngineError(interactCallBack, -701, "Error! roomId is null...");
            return -1;
        }

        if (TextUtils.isEmpty(uid)) {
            onLoadEngineError(interactCallBack, -702, "Error! userId is null...");
            return -1;
        }

        if (TextUtils.isEmpty(sessionId)) {
            onLoadEngineError(interactCallBack, -703, "Error! sessionId is null...");
            return -1;
        }

        // The guard flag lives in the QHLiveCloudConfig singleton, so it spans all instances of
        // this class. It is set before the asynchronous request and cleared only in destroy. A
        // load whose server request fails still leaves it true, so destroy must run before a
        // retry, or the retry gets -705.
        if (QHLiveCloudConfig.getInstance().getHasLoadEngine()) {
            onLoadEngineError(interactCallBack, -705, "Error! repeat invoke loadEngine... ");
            return -1;
        }
        QHLiveCloudConfig.getInstance().setHasLoadEngine(true);

        // These fields must be set before getConfig runs, because getConfig copies userId and
        // sessionId into LiveCloudConfig.
        userId = uid;
        this.roomId = roomId;
        this.sessionId = sessionId;
        QHLiveCloudConfig.getInstance().setLiveCloudConfig(getConfig());

        // The recorder is created before the server request so that dotRoomPubrtc can report the
        // request's outcome.
        mQosStats = new QHLCQOSStats(sessionId);
        mQosStats.setRoomId(roomId);

        Map<String, String> map=new HashMap<String, String>();
        map.put("module", "interactive");
        map.put("sdk_ver",getVersion());
        // Example: business "b1", channel "c1", room "r1", uid "u1" give "b1_c1_r1_u1_" followed
        // by today's date as yyyyMMdd. If setPublicServiceInfo has not run, the first two parts
        // are the text "null", produced by string concatenation of null fields.
        String streamID=mBusinessId+"_"+mChannelId+"_"+roomId+"_"+uid+"_"+ DateUtil.getCurrentDate("yyyyMMdd");
        QHLiveCloudConfig.getInstance().setStreamId(streamID);
        // Starts the statistics session with the module name and SDK version from the map above,
        // together with the current network type and the stream id.
        Stats.sessionStart(sessionId, uid, mChannelId, NetUtil.getNetworkTypeName(mContext), streamID, map);

        // Binds to the calling thread's looper, so loadEngine must be called on a thread that has
        // one, such as the main thread. createHostinEngine later posts here, so the engine is
        // built on this thread rather than on the thread that delivers the server reply.
        interactHandler = new Handler(Looper.myLooper());

        // Options are parsed before the request, so use_vendor and server_domain already affect
        // the roomPubrtc call that follows.
        analysisOption(option);

        // Start time for the elapsed-milliseconds value reported by dotRoomPubrtc in both
        // outcomes.
        final long startTime = System.currentTimeMillis();
        // 优先调用后台服务获取配置， 成功后回调onLoadEngineSuccess
        ServerApi.roomPubrtc(this.roomId, this.userId, localVendors, new ServerApi.ResultCallback<ServerApi.RtcData>() {
            @Override
            public void onSuccess(ServerApi.RtcData data) {
                String vendor = "";
                String appId = "";
                // If data is null, vendor stays empty, the acceptance test below fails, and the
                // callback gets error code 4.
                if (data != null) {
                    long timestamp = data.getTimestamp();
                    // The server timestamp is in seconds, so local milliseconds are divided by
                    // 1000. Example: server 1000 and local 997500 ms give 1000 - 997 = 3. A
                    // non-positive timestamp is skipped, keeping whatever offset was already
                    // stored.
                    if (timestamp > 0) {
                        long timeAdjust = timestamp - System.currentTimeMillis()/1000;
                        QHLiveCloudConfig.getInstance().setServerTimeAdjust(timeAdjust);
                    }

                    // Applies the server's heartbeat interval only when it parses to a positive
                    // number.
                    setHearbeatDuration(data);

                    vendor = data.getVendor();
                    appId = data.getAppId();
                    // Vendor, app id, token and key are stored in the shared config before the
                    // engine is created, so creation can read them from there.
                    QHLiveCloudConfig.getInstance().setVendor(data.getVendor());
                    QHLiveCloudConfig.getInstance().setAppId(data.getAppId());
                    QHLiveCloudConfig.getInstance().setToken(data.getToken());
                    QHLiveCloudConfig.getInstance().setAesKey(data.getAesKey());
                    qosAppName = data.getQosAppName();

                    // Guarded because destroy may have nulled mQosStats before the reply arrives.
                    if (mQosStats != null) {
                        mQosStats.setVendor(vendor);
                        mQosStats.setAppId(appId);
                    }
                    InteractLogger.i(TAG, "ServerApi.roomPubrtc(), vendor:" + data.getVendor() + "----AppId:localVendors:"
                            + localVendors + data.getAppId());
                }

                // Reported with error 0 once the reply is parsed, even if the vendor is rejected
                // on the next step.
                dotRoomPubrtc(0, appId, startTime);

                // A case-insensitive substring test against the whole list. Example: list
                // "agora|zego|Qlive" and returned vendor "ZEGO" give "zego", which is found, so
                // the engine is created. An empty vendor always fails.
                if (!TextUtils.isEmpty(vendor) && localVendors.toLowerCase().contains(vendor.toLowerCase())) {
                    // 创建，或者获取引擎
                    createHostinEngine(interactCallBack);
                    InteractLogger.i(TAG, "HCM loadEngine:QHLiveCloudConfig:"+ QHLiveCloudConfig.getInstance().toString());
                } else {
                    // A rejected or missing vendor reaches the callback as error code 4 with no
                    // message.
                    onLoadEngineError(interactCallBack, 4, null);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // The failure statistic carries the server's error code and an empty app id, and
                // is sent before the caller is told.
                dotRoomPubrtc(errCode, "", startTime);

                onLoadEngineError(interactCallBack, errCode, errMsg);
                InteractLogger.i(TAG, "roomPubrtc()---onFailed-----errCode:" + errCode + "---errMsg:" + errMsg);
            }
        });

        return 0;
    }

    /**
     * Each key is handled on its own. An absent or empty value leaves the earlier setting in
     * place, except for enable_test_environment, which is written every time the map is not null.
     */
    private void analysisOption(Map<String, String> option) {
        if (option == null) {
            return;
        }

        String tmp = option.get("push_addr");
        if (!TextUtils.isEmpty(tmp)) {
            QHLiveCloudConfig.getInstance().setPushAddress(tmp);
        }

        tmp = option.get("pull_addr");
        if (!TextUtils.isEmpty(tmp)) {
            QHLiveCloudConfig.getInstance().setPullAddress(tmp);
        }

        tmp = option.get("use_vendor");
        if (!TextUtils.isEmpty(tmp)) {
            localVendors = tmp;
        }

        tmp = option.get("manage_room");
        // Only "1" turns managed-room mode on. Any other value leaves an earlier true setting as
        // it was.
        if (!TextUtils.isEmpty(tmp) && "1".equals(tmp)) {
            QHLiveCloudConfig.getInstance().setUseManageRoom(true);
        }

        tmp = option.get("use_internation");
        if (!TextUtils.isEmpty(tmp)) {
            // "1" enables the international setting; any other non-empty value disables it.
            if("1".equals(tmp)) {
                QHLiveCloudUseOldJuphoon.useInternational(true);
            } else {
                QHLiveCloudUseOldJuphoon.useInternational(false);
            }
        }

        tmp = option.get("latency_mode");
        if (!TextUtils.isEmpty(tmp)) {
            // -1 is the parse-failure sentinel. Text such as "x" or a number outside 0 to 5 falls
            // to the default branch and leaves the latency mode unchanged.
            int latency = -1;
            try {
                latency = Integer.parseInt(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (latency) {
                case 0:
                    QHLiveCloudConfig.getInstance().setZegoLatencyMode(ZegoAVKitCommon.ZegoLatencyMode.Normal);
                    break;
                case 1:
                    QHLiveCloudConfig.getInstance().setZegoLatencyMode(ZegoAVKitCommon.ZegoLatencyMode.Low);
                    break;
                case 2:
                    QHLiveCloudConfig.getInstance().setZegoLatencyMode(ZegoAVKitCommon.ZegoLatencyMode.Normal2);
                    break;
                case 3:
                    QHLiveCloudConfig.getInstance().setZegoLatencyMode(ZegoAVKitCommon.ZegoLatencyMode.Low2);
                    break;
                case 4:
                    QHLiveCloudConfig.getInstance().setZegoLatencyMode(ZegoAVKitCommon.ZegoLatencyMode.Low3);
                    break;
                case 5:
                    QHLiveCloudConfig.getInstance().setZegoLatencyMode(ZegoAVKitCommon.ZegoLatencyMode.Normal3);
                    break;
                default:
                    break;
            }
        }

        tmp = option.get("audio_encoder_samplerate");
        if (!TextUtils.isEmpty(tmp)) {
            // Starts at 0, so a value that does not parse, or one that is not positive, skips the
            // setter.
            int rate = 0;
            try {
                rate = Integer.parseInt(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rate > 0) {
                QHLiveCloudConfig.getInstance().setAudioEncodeSamplerate(rate);
            }
        }

        tmp = option.get("audio_encoder_bitrate");
        if (!TextUtils.isEmpty(tmp)) {
            // Starts at 48000, so an unparseable value such as "abc" keeps 48000, passes the
            // positive check and is applied. "0" or a negative number is skipped.
            int rate = 48000;
            try {
                rate = Integer.parseInt(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rate > 0) {
                QHLiveCloudConfig.getInstance().setAudioBitrate(rate);
            }
        }

        tmp = option.get("server_domain");
        if (!TextUtils.isEmpty(tmp)) {
            ServerApi.setServerDomain(tmp);
        }

        tmp = option.get("heartbeat_server_domain");
        if (!TextUtils.isEmpty(tmp)) {
            ServerApi.setHeartbeatDomain(tmp);
        }

        tmp = option.get("use_asr_config");
        if (!TextUtils.isEmpty(tmp)) {
            // An unparseable value is still written, as 0, whenever the key is present.
            int asr = 0;
            try {
                asr = Integer.parseInt(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            QHLiveCloudConfig.getInstance().setUseASRConfig(asr);
        }

        tmp = option.get("open_hardware_decode");
        if (!TextUtils.isEmpty(tmp)) {
            // Exactly "1" gives 1; any other non-empty value gives 0.
            if (tmp.equals("1")) {
                QHLiveCloudConfig.getInstance().setOpenHardwareDecode(1);
            } else {
                QHLiveCloudConfig.getInstance().setOpenHardwareDecode(0);
            }
        }

        Object testEnv = option.get("enable_test_environment");
        boolean enableTestEnv = false;
        // The comparison with "true" is exact, so "True" or "1" select false. An absent key also
        // leaves false.
        if (testEnv instanceof String) {
            enableTestEnv = ((String) testEnv).equals("true") ? true:false;
        } else if (testEnv instanceof Boolean) {
            enableTestEnv = ((Boolean) testEnv).booleanValue();
        }
        // Always written: 0 when the test environment is requested, 1 otherwise. So any option map
        // without this key selects 1.
        QHLiveCloudConfig.getInstance().setCurrEnvironment(enableTestEnv ? 0 : 1);

        /**
         * 镜像翻转
         */
        Object previewflip = option.get("enable_camera_preview_flipx");
        if (previewflip != null) {
            // The value is compared to "true" case-sensitively; "TRUE" turns mirroring off. An
            // absent key leaves the earlier setting.
            String str = previewflip instanceof String ? (String) previewflip : String.valueOf(previewflip);
            if (str.equals("true")) {
                QHLiveCloudConfig.getInstance().setCameraPreviewMirror(true);
            } else {
                QHLiveCloudConfig.getInstance().setCameraPreviewMirror(false);
            }
        }

        Object pushflip = option.get("enable_camera_push_flipx");
        if (pushflip != null) {
            String str = pushflip instanceof String ? (String) pushflip : String.valueOf(pushflip);
            if (str.equals("true")) {
                QHLiveCloudConfig.getInstance().setCameraPushMirror(true);
            } else {
                QHLiveCloudConfig.getInstance().setCameraPushMirror(false);
            }
        }
        // 水印 与 webrtcsfu 设置
        Object enablewatermark = option.get("enable_camera_watermark");
        String enableWatermark = null;
        if (enablewatermark != null) {
            enableWatermark = enablewatermark instanceof String ? (String) enablewatermark : String.valueOf(enablewatermark);
        }
        // An empty string is skipped, so only a non-empty value changes the watermark setting:
        // "true" turns it on and anything else turns it off.
        if (!TextUtils.isEmpty(enableWatermark)) {
            if (enableWatermark.equals("true")) {
                QHLiveCloudConfig.getInstance().setCameraWatermark(true);
            } else {
                QHLiveCloudConfig.getInstance().setCameraWatermark(false);
            }
        }

        Object useWebrtcsfu = option.get("use_webrtcsfu_appname");
        String useWebrtcSfu_appname = null;
        if (useWebrtcsfu != null) {
            useWebrtcSfu_appname = String.valueOf(useWebrtcsfu);
        }
        // Only the exact text "true" turns this on; any other non-empty value turns it off, and an
        // absent or empty value leaves it unchanged.
        if (!TextUtils.isEmpty(useWebrtcSfu_appname)) {
            if (useWebrtcSfu_appname.equals("true")) {
                QHLiveCloudConfig.getInstance().setmUseWebrtcSfu(true);
            } else {
                QHLiveCloudConfig.getInstance().setmUseWebrtcSfu(false);
            }
        }
    }

    /**
     * Same pattern as the numeric options: text that does not parse, or a value of 0 or less,
     * keeps the configured heartbeat duration.
     */
    private void setHearbeatDuration(ServerApi.RtcData data) {
        String heartbeatDuration = data.getHeartbeat_duration();
        if (!TextUtils.isEmpty(heartbeatDuration)) {
            int duration = 0;
            try {
                duration = Integer.parseInt(heartbeatDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (duration > 0) {
                QHLiveCloudConfig.getInstance().setHeartbeat_duration(duration);
            }
        }
    }

    /**
     * Every load failure reaches the callback with the same first argument, 3603, and the specific
     * code as the second. errMsg is only logged. A null callback leads to logging only.
     */
    private void onLoadEngineError(QHVCInteractiveEventHandler interactCallBack, int errCode, String errMsg) {
        InteractLogger.e(TAG, TAG + ", onLoadEngineError, errCode: " + errCode + ", errMsg: " + errMsg);
        if (interactCallBack != null) {
            interactCallBack.onError(3603, errCode);
        }
    }

    /**
     * 创建，或者获取引擎
     */
    private void createHostinEngine(final QHVCInteractiveEventHandler interactCallBack) {
        // The field is read once into a local, so a null from destroy is caught here and a late
        // server reply after destroy creates nothing.
        Handler handler = interactHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper captured in loadEngine. It passes the current
                // mUserVideoCapture, the callback and the QoS recorder, and assigning
                // interactEngine is what enables all the forwarding methods.
                interactEngine = QHLiveCloudEngine.getInstance().createHostInEngine(mContext,
                        mUserVideoCapture, false, interactCallBack, mQosStats, userId);
                String vendor = QHLiveCloudConfig.getInstance().getVendor();
                // juphoon平台不在此处回调onLoadEngineSuccess
                if (interactCallBack != null && !"juphoon".equals(vendor)) {
                    InteractLogger.i(TAG, "call onLoadEngineSuccess, roomId:" + roomId + " userId: " + userId);
                    interactCallBack.onLoadEngineSuccess(roomId, userId);
                }
            }
        });
    }

    /**
     * 获取视频源事件
     *
     * @return
     */
    public QHVCInteractiveVideoSourceEvent getVideoSourceEvent() {
        // Returns null while there is no engine. The video source is read from the
        // QHLiveCloudEngine singleton rather than from interactEngine.
        if (!checkInteractEngine()) return null;

        return QHLiveCloudEngine.getInstance().getCurrVideoSource();
    }

    /**
     * 开启外部采集
     */
    public void openCollectingData() {
        // Only takes effect if called before the posted engine-creation task runs.
        mUserVideoCapture = true;
    }

    /**
     * 关闭外部采集
     */
    public void closeCollectingData() {
        mUserVideoCapture = false;
    }

    /**
     * 启用音频模块
     *
     * @return
     */
    public int enableAudio() {
        InteractLogger.i(TAG, "QHVCInteractKit-----enableAudio()-----");
        // As in every guarded forwarding method below, -700 means there is no engine yet (before
        // creation or after destroy). Otherwise the engine's own return code is passed back
        // unchanged.
        if (!checkInteractEngine()) return -700;

        return interactEngine.enableAudio();
    }

    /**
     * 禁用音频模块
     *
     * @return
     */
    public int disableAudio() {
        InteractLogger.i(TAG, "QHVCInteractKit-----disableAudio()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.disableAudio();
    }

    /**
     * 启用视频模块。
     *
     * @return
     */
    public int enableVideo() {
        InteractLogger.i(TAG, "QHVCInteractKit-----enableVideo()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.enableVideo();
    }

    /**
     * 禁用视频模块。
     *
     * @return
     */
    public int disableVideo() {
        InteractLogger.i(TAG, "QHVCInteractKit-----disableVideo()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.disableVideo();
    }

    /**
     * 设置视频编码属性
     *
     * @param width 视频编码的宽(px)
     * @param height 视频编码的高(px)
     * @param frameRate 视频编码的帧率(fps)
     * @param bitrate 视频编码的码率
     * @param orientationMode 横竖屏模式
     * @return
     */
    public int setVideoEncoderConfiguration(int width, int height, int frameRate, int bitrate, QHVCInteractiveConstant.ORIENTATION_MODE orientationMode) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setVideoEncoderConfiguration()-----" +
                "width：" + width + ", height：" + height + ", frameRate：" + frameRate + ", bitrate：" + bitrate +",orientationMode:"+orientationMode);
        if (!checkInteractEngine()) return -700;
        // The orientation mode is passed through along with the size, frame rate and bitrate.
        // Unlike setVideoProfileEx, this does not clear the cloud-control video flag.
        return interactEngine.setVideoEncoderConfiguration(width, height, frameRate, bitrate, orientationMode);
    }

    /**
     * 设置频道属性
     *
     * @param client_role 频道属性
     * @return
     */
    public int setChannelProfile(int client_role) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setChannelProfile()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.setChannelProfile(client_role);
    }

    /**
     * 设置用户角色。
     *
     * @param role 用户角色
     */
    public int setClientRole(int role) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setClientRole(), role : " + role);
        if (!checkInteractEngine()) return -700;

        return interactEngine.setClientRole(role);
    }

    /**
     * 按角色应用云控下发的配置
     *
     * @param lifecycle 角色
     *
     * @return
     */
    public int setCloudControlRole(String lifecycle) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setCloudControlRole()-----" + lifecycle);
        if (!checkInteractEngine()) return -700;

        // The cloud-control JSON is parsed anew on every call, and the model for the given
        // lifecycle string is picked from it.
        SDKInteractCloudControl sdkInteractCloudControl = SDKInteractCloudControl.fromJsonString(CloudControlManager.getInstance().getConfigJson());
        SDKInteractCloudControl.InteractCloudModel cloudModel = sdkInteractCloudControl.getModel(lifecycle);
        if (useCloudControl_video_profile) {
            // The setter clears the flag; setting it back to true right after keeps cloud values
            // applying on later calls. Only an app's own call to the setter turns cloud control
            // off for that setting.
            setVideoProfileEx(cloudModel.getWidth(), cloudModel.getHigh(), cloudModel.getVideo_fps(), cloudModel.getVideo_bitrate());
            useCloudControl_video_profile = true;
        }

        /**
         * 用户未手动设置时，使用云控参数
         */
        if (useCloudControl_low_stream_video_profile) {
            setLowStreamVideoProfile(cloudModel.getLow_stream_width(), cloudModel.getLow_stream_high(), cloudModel.getLow_stream_fps(), cloudModel.getLow_stream_bitrate());
            useCloudControl_low_stream_video_profile = true;
        }

        if (useCloudControl_edual_stream_mode) {
            // The cloud integer maps to a boolean: 0 gives false, any other value gives true.
            enableDualStreamMode(cloudModel.getEnable_dual_stream_mode() == 0 ? false:true);
            useCloudControl_edual_stream_mode = true;
        }

        if (useCloudcontrol_use_hardware_encoder) {
            useHardwareEncoder(cloudModel.getUse_hardware_encoder() == 0 ? false:true);
            useCloudcontrol_use_hardware_encoder = true;
        }

        // Returns 0 whatever the individual setters returned.
        return 0;
    }


    /**
     * 加入频道
     *
     * @return
     */
    public int joinChannel() {
        InteractLogger.i(TAG, "QHVCInteractKit-----joinChannel(), roomId: " + roomId + ", uerid:" + userId);
        if (!checkInteractEngine()) return -700;

        // Uses the roomId and userId stored by loadEngine; the third argument is passed as given.
        int ret = interactEngine.joinChannel(roomId, userId, 1);

        if (mQosStats != null) {
            // Reported after the join attempt, whatever the engine returned.
            mQosStats.dotVDJoinChannel("");
        }

        return ret;
    }

    /**
     * 离开频道
     *
     * @return
     */
    public int leaveChannel() {
        InteractLogger.i(TAG, "QHVCInteractKit-----leaveChannel()-----");
        if (!checkInteractEngine()) return -700;

        // Reported before leaving, always with 0, so the leave result is not part of the
        // statistic.
        if (mQosStats != null) {
            mQosStats.dotVDLeaveChannel(0);
        }

        return interactEngine.leaveChannel();
    }

    /**
     * 设置后台合流配置
     *
     * @param mConfig 合流配置
     * @param streamLifeCycle 流的生命周期
     * @return
     */
    public int setMixStreamInfo(QHVCInteractiveMixStreamConfig mConfig, QHVCInteractiveConstant.StreamLifeCycle streamLifeCycle) {
        // Logs the config before the engine check; a null config is not logged but is still
        // forwarded.
        if (mConfig != null) {
            InteractLogger.i(TAG, "QHVCInteractKit-----setMixStreamInfo(), QHMixStreamConfig: " + mConfig.toString());
        }
        if (!checkInteractEngine()) return -700;

        // The lifecycle is stored before the engine result is known. clearVideoCompositingLayout
        // later reports it in its statistic.
        mStreamLifeCycle = streamLifeCycle;
        return interactEngine.setMixStreamInfo(mConfig, streamLifeCycle);
    }

    /**
     * 清除合流布局
     *
     * @return
     */
    public int clearVideoCompositingLayout() {
        InteractLogger.i(TAG, "QHVCInteractKit-----clearVideoCompositingLayout()-----");
        if (!checkInteractEngine()) return -700;

        if (mQosStats != null) {
            HashMap<String, Object> stats_option = new HashMap<>();
            // Reports the stored lifecycle, which is BIND_ROOM if setMixStreamInfo was never
            // called, with result 0 before the clear is attempted.
            stats_option.put("streamLifeCycle", mStreamLifeCycle);
            stats_option.put("userOption", "");
            mQosStats.notifyStat(325, 0, stats_option); // 清除混流布局
        }

        return interactEngine.clearVideoCompositingLayout();
    }

    /**
     * 开启/关闭本地视频
     *
     * @return
     */
    public int enableLocalVideo(boolean enabled) {
        InteractLogger.i(TAG, "QHVCInteractKit-----enableLocalVideo()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.enableLocalVideo(enabled);
    }

    /**
     * 开启/关闭本地音频
     *
     * @return
     */
    public int enableLocalAudio(boolean enabled) {
        InteractLogger.i(TAG, "QHVCInteractKit-----enableLocalAudio()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.enableLocalAudio(enabled);
    }

    /**
     * 静音/取消静音本地音频流
     *
     * @return
     */
    public int muteLocalAudioStream(boolean muted) {
        InteractLogger.i(TAG, "QHVCInteractKit-----muteLocalAudioStream()----- muted:" + muted);
        if (!checkInteractEngine()) return -700;

        // The engine's result code goes into the statistic. Local audio and local video mutes
        // share one statistic code and are told apart by muteType.
        int ret = interactEngine.muteLocalAudioStream(muted);

        HashMap<String, Object> stats_option = new HashMap<>();
        stats_option.put("muted", muted);
        stats_option.put("muteType", "audio");
        mQosStats.notifyStat(314, ret, stats_option);

        return ret;
    }

    /**
     * 停止/恢复发送本地视频流
     *
     * @return
     */
    public int muteLocalVideoStream(boolean mute) {
        InteractLogger.i(TAG, "QHVCInteractKit-----muteLocalVideoStream(), muted: " + mute);
        if (!checkInteractEngine()) return -700;

        int ret = interactEngine.muteLocalVideoStream(mute);

        HashMap<String, Object> stats_option = new HashMap<>();
        stats_option.put("muted", mute);
        stats_option.put("muteType", "video");
        mQosStats.notifyStat(314, ret, stats_option);

        return ret;
    }

    /**
     * 静音/取消静音所有远端音频流
     *
     * @return
     */
    public int muteAllRemoteAudioStreams(boolean muted) {
        InteractLogger.i(TAG, "QHVCInteractKit-----muteAllRemoteAudioStreams()----- muted : " + muted);
        if (!checkInteractEngine()) return -700;

        // Muting all remote streams uses its own statistic code, shared by the audio and video
        // variants and told apart by muteType.
        int ret = interactEngine.muteAllRemoteAudioStreams(muted);

        HashMap<String, Object> stats_option = new HashMap<>();
        stats_option.put("muted", muted);
        stats_option.put("muteType", "audio");
        mQosStats.notifyStat(316, ret, stats_option);

        return ret;
    }

    /**
     * 停止/恢复接收所有远端视频流
     *
     * @return
     */
    public int muteAllRemoteVideoStreams(boolean muted) {
        InteractLogger.i(TAG, "QHVCInteractKit-----muteAllRemoteVideoStreams(), muted : " + muted);
        if (!checkInteractEngine()) return -700;

        int ret = interactEngine.muteAllRemoteVideoStreams(muted);

        HashMap<String, Object> stats_option = new HashMap<>();
        stats_option.put("muted", muted);
        stats_option.put("muteType", "video");
        mQosStats.notifyStat(316, ret, stats_option);

        return ret;
    }

    /**
     * 静音/取消静音指定远端音频流
     *
     * @return
     */
    public int muteRemoteAudioStream(String uid, String sn, boolean muted) {
        InteractLogger.i(TAG, "QHVCInteractKit-----muteRemoteAudioStream()-----, uid: " + uid + ", sn: " + sn + ", muted: " + muted);
        if (!checkInteractEngine()) return -700;

        // Per-user mutes add remoteUid to the statistic; the stream sn is forwarded to the engine
        // but not reported.
        int ret = interactEngine.muteRemoteAudioStream(uid, sn , muted);

        HashMap<String, Object> stats_option = new HashMap<>();
        stats_option.put("remoteUid", uid);
        stats_option.put("muted", muted);
        stats_option.put("muteType", "audio");
        mQosStats.notifyStat(315, ret, stats_option);

        return ret;
    }

    /**
     * 停止/恢复接收指定远端视频流
     *
     * @return
     */
    public int muteRemoteVideoStream(String uid, String sn, boolean muted) {
        InteractLogger.i(TAG, "QHVCInteractKit-----muteRemoteVideoStream(), uid: " + uid + ",sn: " + sn + ", muted:" + muted);
        if (!checkInteractEngine()) return -700;

        int ret = interactEngine.muteRemoteVideoStream(uid, sn, muted);

        HashMap<String, Object> stats_option = new HashMap<>();
        stats_option.put("remoteUid", uid);
        stats_option.put("muted", muted);
        stats_option.put("muteType", "video");
        mQosStats.notifyStat(315, ret, stats_option);

        return ret;
    }

    /**
     * 设置本地视频显示
     *
     * @return
     */
    public int setupLocalVideo(Object videoView, int renderMode, String uid) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setupLocalVideo(), renderMode :" + renderMode + ", uid: " + uid);
        if (!checkInteractEngine()) return -700;

        return interactEngine.setupLocalVideo(videoView, renderMode, uid);
    }

    /**
     * 停止本地视频预览
     *
     * @return
     */
    public int stopPreview() {
        InteractLogger.i(TAG, "QHVCInteractKit-----stopPreview()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.stopPreview();
    }

    /**
     * 启动本地视频预览
     *
     * @return
     */
    public int startPreview() {
        InteractLogger.i(TAG, "QHVCInteractKit-----startPreview()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.startPreview();
    }

    /**
     * setupRemoteVideo
     *
     * @param videoView 视频视图
     * @param renderMode 视频显示模式
     * @param userId 用户ID
     * @return
     */
    public int setupRemoteVideo(Object videoView, int renderMode, String userId, String sn) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setupRemoteVideo(), renderMode: " + renderMode + ", uid:" + userId);
        if (!checkInteractEngine()) return -700;

        // The statistic records the remote uid and render mode along with the engine's result, but
        // not sn.
        int ret = interactEngine.setupRemoteVideo(videoView, renderMode, userId, sn);

        HashMap<String, Object> stats_option = new HashMap<>();
        stats_option.put("remoteUid", userId);
        stats_option.put("renderMode", renderMode);
        mQosStats.notifyStat(317, ret, stats_option);

        return ret;
    }

    /**
     * 删除远端视频
     *
     * @return
     */
    public int removeRemoteVideo(String streamId, String userId) {
        InteractLogger.i(TAG, "QHVCInteractKit-----removeRemoteVideo(), streamId: " + streamId + ", uid:" + userId);
        if (!checkInteractEngine()) return -700;

        // The statistic records both the stream id and the uid together with the engine's result.
        int ret = interactEngine.removeRemoteVideo(streamId, userId);

        HashMap<String, Object> stats_option = new HashMap<>();
        stats_option.put("streamId", streamId);
        stats_option.put("remoteUid", userId);
        mQosStats.notifyStat(320, ret, stats_option);

        return ret;
    }

    /**
     * 设置远端视频大小流。
     *
     * @param streamType 流类型
     * @return
     */
    public int setRemoteVideoStream(String uid, int streamType) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setRemoteVideoStream(), uid : " + uid + ",streamType: " + streamType);
        if (!checkInteractEngine()) return -700;

        // Forwards to the engine method named setRemoteVideoStreamType with the uid and stream
        // type unchanged.
        return interactEngine.setRemoteVideoStreamType(uid, streamType);
    }

    /**
     * setRemoteRenderMode
     *
     * @param uid 远端用户ID
     * @param renderMode 视频填充模式
     * @return
     */
    public int setRemoteRenderMode(String uid, String sn, int renderMode) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setRemoteRenderMode()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.setRemoteRenderMode(uid, sn, renderMode);
    }

    /**
     * setLocalRenderMode
     *
     * @param mode
     * @return
     */
    public int setLocalRenderMode(int mode) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setLocalRenderMode(), mode: " + mode);
        if (!checkInteractEngine()) return -700;

        return interactEngine.setLocalRenderMode(mode);
    }

    /**
     * 设置 SDK 输出日志文件
     *
     * @param filePath
     * @return
     */
    public int setLogFile(String filePath) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setLogFile()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.setLogFile(filePath);
    }

    /**
     * 设置说话人音量提示
     *
     * @param interval 提示的时间间隔
     * @param smooth 音量提示的灵敏度
     * @return
     */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        InteractLogger.i(TAG, "QHVCInteractKit-----enableAudioVolumeIndication()----- interval:" + interval + ", smooth:" + smooth);
        if (!checkInteractEngine()) return -700;

        return interactEngine.enableAudioVolumeIndication(interval, smooth);
    }

    /**
     * 调节录音音量
     *
     * @param volume 音量
     * @return
     */
    public int adjustRecordingSignalVolume(int volume) {
        InteractLogger.i(TAG, "QHVCInteractKit-----adjustRecordingSignalVolume(), volume=" + volume);
        if (!checkInteractEngine()) return -700;

        return interactEngine.adjustRecordingSignalVolume(volume);
    }

    /**
     * 调节播放音量
     *
     * @param volume 音量
     */
    public int adjustPlaybackSignalVolume(int volume) {
        InteractLogger.i(TAG, "QHVCInteractKit-----adjustPlaybackSignalVolume(), volume=" + volume);
        if (!checkInteractEngine()) return -700;

        return interactEngine.adjustPlaybackSignalVolume(volume);
    }

    /**
     * 预加载音效
     *
     * @param soundId 音效的 ID
     * @param filePath 音效所在的文件路径
     * @return
     */
    public int preloadEffect(int soundId, String filePath) {
        InteractLogger.i(TAG, "QHVCInteractKit-----preloadEffect(), soundId: " + soundId + ", filePath:" + filePath);
        if (!checkInteractEngine()) return -700;

        return interactEngine.preloadEffect(soundId, filePath);
    }

    /**
     * 播放音效
     *
     * @param soundId  音效的 ID
     * @param filePath 音效所在的文件路径
     * @param loopCount 音效的循环播放次数
     * @param pitch 音效的音调
     * @param pan 音效的空间位置
     * @param gain 音效的音量
     * @param publish 是否将音效发布到远端
     * @return
     */
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        InteractLogger.i(TAG, "QHVCInteractKit-----playEffect(), soundId: "+ soundId + ", filePath: " + filePath + ", loopCount: " + loopCount + ", pitch:" + pitch +",pan:"+pan +", gain:"+gain +", publish: "+publish);
        if (!checkInteractEngine()) return -700;

        return interactEngine.playEffect(soundId, filePath, loopCount, pitch, pan, gain, publish);
    }

    /**
     * 继续播放指定的音效
     *
     * @param soundId 指定的音效文件的 ID
     * @return
     */
    public int resumeEffect(int soundId) {
        InteractLogger.i(TAG, "QHVCInteractKit-----resumeEffect(), soundId: " + soundId);
        if (!checkInteractEngine()) return -700;

        return interactEngine.resumeEffect(soundId);
    }

    /**
     * 停止播放某一指定音效
     *
     * @param soundId 音效的 ID
     * @return
     */
    public int stopEffect(int soundId) {
        InteractLogger.i(TAG, "QHVCInteractKit-----stopEffect(), soundId: " + soundId);
        if (!checkInteractEngine()) return -700;

        return interactEngine.stopEffect(soundId);
    }

    /**
     * 暂停播放所有音效
     *
     * @return
     */
    public int pauseAllEffects() {
        InteractLogger.i(TAG, "QHVCInteractKit-----pauseAllEffects()");
        if (!checkInteractEngine()) return -700;

        return interactEngine.pauseAllEffects();
    }

    /**
     * 开始播放音乐文件混音
     *
     * @param filePath 音乐文件路径
     * @param loopback 是否只在本地播放
     * @param replace 是否替换麦克风采集的声音
     * @param cycle 循环播放次数
     * @return
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        InteractLogger.i(TAG, "QHVCInteractKit-----startAudioMixing(), filePath: " + filePath + ", loopback: " + loopback + ", replace:" + replace + ",cycle: " + cycle);
        if (!checkInteractEngine()) return -700;

        return interactEngine.startAudioMixing(filePath, loopback, replace, cycle);
    }

    /**
     * 停止播放音乐文件
     *
     * @return
     */
    public int stopAudioMixing() {
        InteractLogger.i(TAG, "QHVCInteractKit-----stopAudioMixing()");
        if (!checkInteractEngine()) return -700;

        return interactEngine.stopAudioMixing();
    }

    /**
     * 暂停播放音乐文件
     *
     * @return
     */
    public int pauseAudioMixing() {
        InteractLogger.i(TAG, "QHVCInteractKit-----pauseAudioMixing()");
        if (!checkInteractEngine()) return -700;

        return interactEngine.pauseAudioMixing();
    }

    /**
     * 恢复播放音乐文件
     *
     * @return
     */
    public int resumeAudioMixing() {
        InteractLogger.i(TAG, "QHVCInteractKit-----resumeAudioMixing()");
        if (!checkInteractEngine()) return -700;

        return interactEngine.resumeAudioMixing();
    }

    /**
     * 调节混音音量
     *
     * @param volume 混音音量
     * @return
     */
    public int adjustAudioMixingVolume(int volume) {
        InteractLogger.i(TAG, "QHVCInteractKit-----adjustAudioMixingVolume: "+ volume);
        if (!checkInteractEngine()) return -700;

        return interactEngine.adjustAudioMixingVolume(volume);
    }

    /**
     * 获取音乐文件时长
     *
     * @return
     */
    public int getAudioMixingDuration() {
        InteractLogger.i(TAG, "QHVCInteractKit-----getAudioMixingDuration()");
        if (!checkInteractEngine()) return -700;

        return interactEngine.getAudioMixingDuration();
    }

    /**
     * 获取音乐文件播放进度
     *
     * @return
     */
    public int getAudioMixingCurrentPosition() {
        InteractLogger.i(TAG, "QHVCInteractKit-----getAudioMixingCurrentPosition()");
        if (!checkInteractEngine()) return -700;

        return interactEngine.getAudioMixingCurrentPosition();
    }

    /**
     * 调节音乐文件播放进度
     *
     * @param pos 新的进度位置
     * @return
     */
    public int setAudioMixingPosition(int pos) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setAudioMixingPosition(), pos: " + pos);
        if (!checkInteractEngine()) return -700;

        return interactEngine.setAudioMixingPosition(pos);
    }

    /**
     * 暂停播放指定的音效文件
     *
     * @param soundId 指定的音效文件的ID
     * @return
     */
    public int pauseEffect(int soundId) {
        InteractLogger.i(TAG, "QHVCInteractKit-----pauseEffect(), soundId: "+ soundId);
        if (!checkInteractEngine()) return -700;

        return interactEngine.pauseEffect(soundId);
    }

    /**
     * 继续播放所有音效
     *
     * @return
     */
    public int resumeAllEffects() {
        InteractLogger.i(TAG, "QHVCInteractKit-----resumeAllEffects() ");
        if (!checkInteractEngine()) return -700;

        return interactEngine.resumeAllEffects();
    }

    /**
     * 停止播放所有音效
     *
     * @return
     */
    public int stopAllEffects() {
        InteractLogger.i(TAG, "QHVCInteractKit-----stopAllEffects()");
        if (!checkInteractEngine()) return -700;

        return interactEngine.stopAllEffects();
    }

    /**
     * 卸载指定音效
     *
     * @param soundId 音效的 ID
     * @return
     */
    public int unloadEffect(int soundId) {
        InteractLogger.i(TAG, "QHVCInteractKit-----unloadEffect(), soundId: " + soundId);
        if (!checkInteractEngine()) return -700;

        return interactEngine.unloadEffect(soundId);
    }

    /**
     * 设置指定音效的播放音量
     *
     * @param soundId 音效的 ID
     * @param volume 播放音量
     * @return
     */
    public int setVolumeOfEffect(int soundId, double volume) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setVolumeOfEffect(), soundId: " + soundId + ", volume: " + volume);
        if (!checkInteractEngine()) return -700;

        return interactEngine.setVolumeOfEffect(soundId, volume);
    }

    /**
     * 获取音效文件播放音量
     *
     * @return
     */
    public double getEffectsVolume() {
        InteractLogger.i(TAG, "QHVCInteractKit-----getEffectsVolume()  ");
        // The failure value is -700.0 here because the return type is double.
        if (!checkInteractEngine()) return -700.0;

        return interactEngine.getEffectsVolume();
    }

    /**
     * 设置音效文件播放音量
     *
     * @param vol 音量大小
     * @return
     */
    public int setEffectsVolume(double vol) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setEffectsVolume(), volome: " + vol);
        if (!checkInteractEngine()) return -700;

        return interactEngine.setEffectsVolume(vol);
    }

    /**
     * 设置引擎参数
     *
     * @param jsonStr 参数字符串
     * @return
     */
    public int setParameters(String jsonStr) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setParameters()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.setParameters(jsonStr);
    }

    /**
     * 设置音频参数
     *
     * @param profile 音频属性
     * @param scenario 音频应用场景
     * @return
     */
    public int setAudioProfile(int profile, int scenario) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setAudioProfile(), profile: "+ profile + ", scenario: " + scenario);
        if (!checkInteractEngine()) return -700;

        return interactEngine.setAudioProfile(profile, scenario);
    }

    /**
     * 设置视频编码规格
     *
     * @param profile 视频规格
     * @param swapWidthAndHeight 是否交换宽高
     * @return
     */
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setVideoProfile()-----");
        if (!checkInteractEngine()) return -700;

        // The flag is cleared only after the engine check passes. Without an engine it stays true,
        // so cloud values still apply in later setCloudControlRole calls.
        useCloudControl_video_profile = false;
        return interactEngine.setVideoProfile(profile, swapWidthAndHeight);
    }

    /**
     * 设置视频编码属性
     *
     * @param width 视频编码的宽(px)
     * @param height 视频编码的高(px)
     * @param frameRate 视频编码的帧率(fps)
     * @param bitrate 视频编码的码率
     * @return
     */
    public int setVideoProfileEx(int width, int height, int frameRate, int bitrate) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setVideoProfileEx()-----" +
                "width：" + width + "---height：" + height +"---frameRate：" + frameRate + "----bitrate：" + bitrate);
        if (!checkInteractEngine()) return -700;

        useCloudControl_video_profile = false;
        return interactEngine.setVideoProfileEx(width, height, frameRate, bitrate);
    }

    /**
     * 设置小流视频编码属性
     *
     * @param width
     * @param height
     * @param frameRate
     * @param bitrate
     * @return
     */
    public int setLowStreamVideoProfile(int width, int height, int frameRate, int bitrate){
        InteractLogger.i(TAG, "QHVCInteractKit-----setLowStreamVideoProfile(), w: " + width + ",h:" + height +",fps:" + frameRate + ", bitrate:" +bitrate);
        if (!checkInteractEngine()) return -700;

        useCloudControl_low_stream_video_profile = false;
        // Forwards to the engine's setLowStreamConfig and marks the low-stream profile as set by
        // the app.
        return interactEngine.setLowStreamConfig(width, height, frameRate, bitrate);
    }

    /**
     * 开启/关闭双流模式
     *
     * @param enabled : true: 双流模式 false: 普通模式
     * @return
     */
    public int enableDualStreamMode(boolean enabled) {
        InteractLogger.i(TAG, "QHVCInteractKit-----enableDualStreamMode(), enabled: " + enabled);
        if (!checkInteractEngine()) return -700;

        // From here on setCloudControlRole no longer overrides the dual-stream choice.
        useCloudControl_edual_stream_mode = false;
        return interactEngine.enableDualStreamMode(enabled);
    }

    /**
     * 开启/关闭扬声器播放
     *
     * @param enabled 是否开启扬声器
     * @return
     */
    public int setEnableSpeakerphone(boolean enabled) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setEnableSpeakerphone(), enabled: " + enabled);
        if (!checkInteractEngine()) return -700;

        return interactEngine.setEnableSpeakerphone(enabled);
    }

    /**
     * 是否打开扬声器
     *
     * @return
     */
    public boolean isSpeakerphoneEnabled() {
        InteractLogger.i(TAG, "QHVCInteractKit-----isSpeakerphoneEnabled()");
        // Returns false without an engine, which callers cannot tell apart from a disabled
        // speakerphone.
        if (!checkInteractEngine()) return false;

        return interactEngine.isSpeakerphoneEnabled();
    }

    /**
     * 设置是否使用硬件编码
     *
     * @param bEnabled 是否使用硬件编码
     * @return
     */
    public int useHardwareEncoder(boolean bEnabled) {
        InteractLogger.i(TAG, "QHVCInteractKit-----useHardwareEncoder(), hdEncode: " + bEnabled);
        if (!checkInteractEngine()) return -700;

        // From here on setCloudControlRole no longer overrides the hardware-encoder choice.
        useCloudcontrol_use_hardware_encoder = false;
        return interactEngine.useHardwareEncoder(bEnabled);
    }

    /**
     * 未实现，直接返回0
     *
     * @return
     */
    public int setVideoQualityParameters(boolean enable) {
        return 0;
    }

    /**
     * 设置本地视频画布
     *
     * @param canvas QHVCVideoCanvas
     * @return
     */
    public int setupLocalVideo(QHLiveCloudInteractEngine.QHVCVideoCanvas canvas) {
        if (!checkInteractEngine()) return -700;

        // The engine check runs first, so a null canvas with no engine returns -700; with an
        // engine it returns -1. This path logs under its own tag.
        if (canvas == null) {
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: setupLocalVideo error, QHVCVideoCanvas is NULL!");
            return -1;
        }
        return interactEngine.setupLocalVideo(canvas);
    }

    /**
     * 设置远端视频外部渲染
     *
     * @param callback 远端视频渲染回调
     * @return
     */
    public int setRemoteVideoExternalRender(String uid, String sn, final QHVCInteractiveRemoteVideoRenderCallback callback) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setRemoteVideoExternalRender()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.setRemoteVideoExternalRender(uid, sn, callback);
    }

    /**
     * 设置音频数据回调
     *
     * @param callback
     * @return
     */
    public int setAudioFrameCallback(final QHVCInteractiveAudioFrameCallback callback) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setAudioFrameCallback()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.setAudioFrameCallback(callback);
    }

    /**
     * 设置本地音频数据回调
     *
     * @param callback
     *
     * @return
     */
    public int setLocalAudioFrameCallback(final QHVCInteractiveLocalAudioCallback callback) {
        InteractLogger.i(TAG, "QHVCInteractKit-----setLocalAudioFrameCallback()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.setLocalAudioFrameCallback(callback);
    }


    /**
     * 销毁
     */
    public void destroy() {
        InteractLogger.i(TAG, "QHVCInteractKit-----destroy()-----");

        // The engine is destroyed first, then the shared load flag is cleared and the config
        // released, and finally the singleton's host-in engine is released.
        if (interactEngine != null) {
            interactEngine.destroy();
        }

        // Clearing the flag is what lets a later loadEngine pass its repeat-call guard.
        QHLiveCloudConfig.getInstance().setHasLoadEngine(false);
        QHLiveCloudConfig.getInstance().release();

        QHLiveCloudEngine.getInstance().releaseHostInEngine();
        interactEngine = null;

        // Nulling interactHandler makes a server reply that arrives after destroy return early in
        // createHostinEngine. The other cleared fields make every guarded method return -700.
        userId = null;
        roomId = null;
        sessionId = null;
        mLiveCloudConfig = null;
        qosAppName = null;
        mQosStats = null;
        interactHandler = null;
    }

    /**
     * 切换摄像头
     *
     * @return
     */
    public int switchCamera() {
        InteractLogger.i(TAG, "QHVCInteractKit-----switchCamera()-----");
        if (!checkInteractEngine()) return -700;

        return interactEngine.switchCamera();
    }

    /**
     * 业务结果上报
     */
    public void dotBusinessResult(String result) {
        InteractLogger.i(TAG, "QHVCInteractKit-----dotBusinessResult()-----result:" + result);
        // Skipped once destroy has nulled the recorder or before loadEngine has created it.
        if (mQosStats != null) {
            mQosStats.dotBusinessResult(result);
        }
    }


    /**
     * 获取版本号
     *
     * @return
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * 设置调试环境
     *
     * @param debug
     */
    public static void setDebugEnv(boolean debug) {
        // Static, so it switches the ServerApi debug setting for every instance.
        ServerApi.setDebug(debug);
    }

    public String getVendor() {
        // Reads the vendor stored in the shared config by the latest accepted server reply.
        return QHLiveCloudConfig.getInstance().getVendor();
    }

    /**
     * Logs an error on each failing check, so repeated calls without an engine each produce a log
     * line.
     */
    private boolean checkInteractEngine() {
        if (interactEngine == null) {
            InteractLogger.e(TAG, "ERROR!  interactEngine is null!");
            return false;
        }
        return true;
    }

    private void dotRoomPubrtc(int error, String appId, long startTime) {
        HashMap<String, Object> stats_option = new HashMap<>();
        // Elapsed time in milliseconds; for example, a start of 1000 and a current time of 1350
        // give 350.
        stats_option.put("elapsed", (System.currentTimeMillis() - startTime));
        // The pipe-separated vendor list is URL-safe encoded before it is put into the statistic.
        stats_option.put("vendorPlat", UrlSafeEncode.encode(localVendors));
        stats_option.put("vendorAppId", appId);

        if (mQosStats != null) {
            mQosStats.notifyStat(303, error, stats_option);
        }
    }

    /**
     * Reuses one LiveCloudConfig object, refreshing every field from the current instance fields
     * on each call.
     */
    private LiveCloudConfig getConfig() {
        if (mLiveCloudConfig == null) {
            mLiveCloudConfig = new LiveCloudConfig();
        }
        mLiveCloudConfig.setCid(mChannelId);
        mLiveCloudConfig.setSname(serviceName);
        mLiveCloudConfig.setUid(userId);
        mLiveCloudConfig.setVer(appVersion);
        mLiveCloudConfig.setBid(mBusinessId);
        mLiveCloudConfig.setSid(sessionId);
        mLiveCloudConfig.setMid(deviceId);
        // The network type is captured at this call and is not updated later.
        mLiveCloudConfig.setNet(NetUtil.getNetworkTypeName(this.mContext));
        // sn is always set to an empty string here.
        mLiveCloudConfig.setSn("");
        mLiveCloudConfig.setAppKey(mAppKey);
        mLiveCloudConfig.setSign(userSign);
        return mLiveCloudConfig;
    }

    /**
     * 设置公共服务信息
     *
     * @param serviceName 服务名
     * @param appKey  AppKey
     * @param signAuthorization 签名
     * @param channelID 渠道ID，不能为空
     */
    public void setPublicServiceInfo(String serviceName, String appKey, String signAuthorization, String channelID, Map<String, String> option) {
        // A null or empty channel id throws before any field is assigned, so a failed call changes
        // nothing.
        if (TextUtils.isEmpty(channelID)) {
            throw new RuntimeException("NEED TO use your channelId, get your own ChannelID at https://console.example/");
        }
        // Business id, machine id and app version are read from the global QHVCSdk config at this
        // call, so that config must already hold them.
        QHVCSdkConfig sdkConfig = QHVCSdk.getInstance().getConfig();
        mBusinessId = sdkConfig.getAppId();
        mChannelId = channelID;
        mAppKey = appKey;
        deviceId = sdkConfig.getMachineId();
        appVersion = sdkConfig.getAppVersion();
        userSign = signAuthorization;

        // An empty serviceName keeps the earlier value, while every other field here is
        // overwritten on each call.
        if (!TextUtils.isEmpty(serviceName)) {
            this.serviceName = serviceName;
        }

        InteractLogger.i(TAG, "QHVCInteractKit-----setPublicServiceInfo()-----" + "mBusinessId:" + mBusinessId + "----channelId:" + mChannelId
                + "----deviceId:" + deviceId + "----appVersion:" + appVersion);
    }
}
