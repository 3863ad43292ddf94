package com.qihoo.livecloud.interact.sdk.oldjuphoon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.justalk.cloud.lemon.MtcApi;
import com.justalk.cloud.lemon.MtcCall;
import com.justalk.cloud.lemon.MtcCallDb;
import com.justalk.cloud.lemon.MtcCliCfg;
import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcNumber;
import com.justalk.cloud.lemon.MtcProf;
import com.justalk.cloud.lemon.MtcUe;
import com.justalk.cloud.lemon.MtcVer;
import com.justalk.cloud.zmf.Zmf;
import com.justalk.cloud.zmf.ZmfAudio;
import com.justalk.cloud.zmf.ZmfMediaCodec;
import com.justalk.cloud.zmf.ZmfVideo;
import com.qihoo.livecloud.interact.api.QHVCInteractiveAudioFrameCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveConstant;
import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalAudioCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalVideoRenderCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamConfig;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamRegion;
import com.qihoo.livecloud.interact.api.QHVCInteractiveRemoteVideoRenderCallback;
import com.qihoo.livecloud.interact.interactsdk.QHLCInteractFeedback;
import com.qihoo.livecloud.interact.interactsdk.QHLCQOSStats;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudConfig;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudInteractEngine;
import com.qihoo.livecloud.interact.net.ServerApi;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.interact.utils.SDKInteractCloudControl;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.RC4;
import com.qihoo.livecloud.tools.URLSafeBase64;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QHLiveCloudUseOldJuphoon implements QHLiveCloudInteractEngine{
    private static final String TAG = "LiveCloudInteract";

    //初始化参数
    public static String SESSIONINKEY_INTENTFILTER = "SESSIONINKEY_INTENTFILTER";
    public static String SESSIONIDKEY = "sessionInKey";

    /**
     * Call session id passed to every MtcCall call in this class; it starts at -1 and only
     * setParameters with message type 100 changes it.
     */
    public int mSessId = -1;
    /**
     * Static, so it is shared by all instances; in this class only mLoginOkReceiver writes it,
     * setting it to true.
     */
    public static boolean mIsLogin;

    /**
     * Call state codes: the negative values are failure codes and the values from 0 upward are
     * states.
     */
    public interface State {
        int CALL_FAIL_CALL 		= -1;
        int CALL_FAIL_ANSWER 	= -2;
        int CALL_FAIL_CALL_DISCONNECTED = -3;
        int CALL_FAIL_CALL_PICKUPX = -4;
        int CALL_FAIL_AUDIO_DEVICE		 = -5;
        int CALL_FAIL_CALL_AUDIO_INIT	 = -6;
        int CALL_FAIL_ANSWER_AUDIO_INIT	 = -7;

        int CALL_STATE_NONE = 0;
        int CALL_STATE_INCOMING = 1;
        int CALL_STATE_ANSWERING = 2;
        int CALL_STATE_CALLING = 3;
        int CALL_STATE_OUTGOING = 4;
        int CALL_STATE_ALERTED_RINGING = 5;
        int CALL_STATE_CONNECTING = 6;
        int CALL_STATE_TALKING = 7;
        int CALL_STATE_TIMING = 8;
        int CALL_STATE_PAUSED = 9;
        int CALL_STATE_DISCONNECTED = 10;
        int CALL_STATE_TERM_RINGING = 11;
        int CALL_STATE_ENDING = 12;
        int CALL_STATE_DECLINING = 13;
    }

    public interface InitStat {
        int MTC_INIT_FAIL = 0;      // 初始化失败。
        int MTC_INIT_SUCCESS = 1;   // 初始化成功。
        int MTC_INIT_ALREADY = 2;   // 已经初始化。
        
    }

    public long startLoginTime = System.currentTimeMillis();
    /**
     * Static result of the most recent init: MTC_INIT_SUCCESS or MTC_INIT_FAIL.
     */
    public static int sInitState = 0;
    /**
     * Static router address that the full constructor passes to login; useInternational switches
     * it, which affects only engines constructed afterwards.
     */
    public static String netWork = "http:cn.router.justalkcloud.com:8080";//国内路由
    /**
     * Set by init and read by login as key_app_key, so init has to run before login.
     */
    public String sAppKey;

    public AudioManager mAudioManager;
    public Context mContext;
    /**
     * init creates and registers each receiver only while its field is null, and destroy
     * unregisters and nulls each one; mNetworkChangedReceiver is registered on the Context, the
     * rest on LocalBroadcastManager.
     */
    public BroadcastReceiver mLoginOkReceiver, mLoginDidFailedReceiver, mDidLogoutReceiver,
            mLogoutedReceiver, mAuthRequiredReceiver, mAuthExpiredReceiver, mNetworkChangedReceiver,sMtcCallNetworkStatusChangedReceiver;

    /**
     * Role label sent as the identity in QoS stats and as the role in every feedback and room-join
     * stat; this class never changes it.
     */
    public String mActualRoleMode = "anchor";

    /**
     * Reset when a room join succeeds, so the totalTime values in feedback count from the join.
     */
    public long startFeedBackTime = System.currentTimeMillis();
    /**
     * Moved forward each time feedback is sent from the network status receiver, so timeDuration
     * covers only the span since the previous report.
     */
    public long lastFeedBackTime = System.currentTimeMillis();
    /**
     * Periodic feedback is sent only while this is false: a successful join clears it and
     * feebackForLeaveChannel sets it again.
     */
    public AtomicBoolean mFeedBackOver = new AtomicBoolean(true);
    public long mLastHeartBeatTime = System.currentTimeMillis();
    /**
     * Time of the last heartbeat sent from sMtcCallNetworkStatusChangedReceiver, used to throttle
     * it to one per heartbeat duration.
     */
    public long mLastHeartBeatTime_waterBear = System.currentTimeMillis();
    /**
     * Reporting interval taken from the cloud control config; the constructor replaces any value
     * below 1, including a missing config, with 10.
     */
    public int mFeedBackStatusInterval = 0;
    public boolean mUseVideoCapture = false;
    public QHLCInteractFeedback mFeedBack;
    public QHLCQOSStats mQosStats;
    public int mCurrRoleMode;
    public int mOldRoleMode;
    public QHVCInteractiveEventHandler eventCallBack;
    /**
     * Name of the capture device in use. setVideoProfile, setVideoProfileEx, startPreview and
     * switchCamera set it, and attachCamera fills it when empty; switchCamera compares it with the
     * front capture to pick the other camera.
     */
    public String currentapture = "";
    /**
     * The capture width, height and frame rate are reused to restart capture by
     * muteLocalVideoStream(false) and switchCamera; setConfigure reads videoFrameRate and
     * videoBitrate on the phone branch without ASR. All four stay 0 until a profile method runs.
     */
    public int videoWidth;
    public int videoHeight;
    public int videoFrameRate;
    public int videoBitrate;
    /**
     * "watch" changes camera selection, capture size, hardware encoder registration and the
     * setConfigure branch; it is set by setParameters with message type 101.
     */
    public String deviceType = "";
    /**
     * Device screen size from setParameters type 101; the watch branch of setConfigure scales the
     * receive resolution from it only when both values are non-zero.
     */
    public int deviceWidth = 0;
    public int deviceHeight = 0;
    public SurfaceView mLocalSurfaceView, mRemoteSurfaceView, mRemovedLargeSurfaceView, mRemovedSmallSurfaceView;
    public boolean mLocalViewInSmallSurfaceView = false;
    /**
     * Read once at construction for the sid and cid given to the stats and feedback objects.
     */
    public LiveCloudConfig liveCloudConfig = QHLiveCloudConfig.getInstance().getLiveCloudConfig();
    public String mChannelName;
    public String userID;
    /**
     * Last speakerphone state actually applied; it keeps its initial true if setEnableSpeakerphone
     * runs without an AudioManager.
     */
    public boolean enableSpeakerphone = true;
    /**
     * Fill mode passed to ZmfVideo.renderAdd for the local view: 0 when setupLocalVideo gets mode
     * 1, 1 when it gets mode 2, unchanged for other modes.
     */
    public int localRenderMode = 0;
    public boolean startSaveMp4 = false;
    /**
     * The publish statistics below are the last values parsed from Mtc stat strings and are reused
     * by the leave-channel feedback.
     */
    public int lastPublishQuality;
    public String lastPublishBitrate;
    public String lastPublishFPS;
    public String lastPublishAudioBitrate;
    /**
     * Both flags come from setParameters type 100 and decide, in attachAudioManager, whether the
     * mic is muted or audio is stopped.
     */
    public boolean isCaller;
    public boolean isMonitor;

    /**
     * Builds the stats and feedback objects from the config sid; the full constructor calls this
     * first and then swaps in the stats object it is given.
     */
    public QHLiveCloudUseOldJuphoon() {
        mQosStats = new QHLCQOSStats(liveCloudConfig.getSid());
        mFeedBack = new QHLCInteractFeedback(liveCloudConfig.getSid(),"juphoon");
        mFeedBack.setCid(liveCloudConfig.getCid());
        mLastHeartBeatTime = System.currentTimeMillis() - 60000L;
        mLastHeartBeatTime_waterBear = System.currentTimeMillis();
        SDKInteractCloudControl config = SDKInteractCloudControl.fromJsonString(CloudControlManager.getInstance().getConfigJson());
        if (config != null) {
            mFeedBackStatusInterval = config.getStreamStatusInterval();
            config.getCombinedTask();
        }
        // For example, a config reporting 0 or a negative interval, or no config at all, leaves
        // the interval at 10.
        if (mFeedBackStatusInterval < 1) {
            mFeedBackStatusInterval = 10;
        }
    }

    // 两次 Base64 解码 + RC4 解密得到 app key
    private String caluAppKey(String appServer) {
        String key = "RC4_KEY_PLACEHOLDER";
        // The first decryption yields URL-safe Base64 text again, which is decoded and decrypted
        // with the same key; the result becomes the app key handed to init.
        String decrypted = RC4.decry_RC4(URLSafeBase64.decode(appServer, 2), key);
        return RC4.decry_RC4(URLSafeBase64.decode(decrypted, 2), key);
    }

    /**
     * Steps run in a fixed order: init must come before login because login reads sAppKey. The
     * login boolean is only logged; success or failure is reported later by the login receivers
     * that init registered.
     */
    public QHLiveCloudUseOldJuphoon(Context context, String securityToken, String appId, boolean useVideoCapture, boolean isHighEncoderSupport, QHVCInteractiveEventHandler eventHandler, QHLCQOSStats stats, String uid) {
        this();
        eventCallBack = eventHandler;
        mContext = context;
        String appKey = caluAppKey(appId);
        init(context, appKey);

        userID = uid;
        // The password is a fixed one-letter value; uid must be non-null, and an empty uid makes
        // login return false without calling MtcApi.
        boolean loginSuccess = login(uid, "q", netWork);
        InteractLogger.i(TAG, "LiveCloudInteractJuphoon loginSuccess: " + loginSuccess +
                ",netWork:" + netWork + ",version:" + MtcVer.Mtc_GetVersion());

        // Replaces the stats object built by this(); passing null turns off all QoS dotting,
        // because every use of mQosStats in this class checks for null.
        mQosStats = stats;
        if (mQosStats != null) {
            mQosStats.setNativeVersion(MtcVer.Mtc_GetVersion());
            mQosStats.setIdentity(mActualRoleMode);
        }
        mUseVideoCapture = useVideoCapture;
        if(mFeedBack != null) {
            mFeedBack.setNativeVersion(MtcVer.Mtc_GetVersion());
        }
        if (mQosStats != null) {
            mQosStats.dotVDJoinChannel(null);
        }
    }

    /**
     * Static switch between the two router addresses; it must be called before construction to
     * take effect on the login.
     */
    public static void useInternational(boolean paramBoolean) {
        if (paramBoolean) {
            netWork = "http:intl.router.justalkcloud.com:8080";//国际路由
        } else {
            netWork = "http:cn.router.justalkcloud.com:8080";
        }
    }

    /**
     * Initialises Zmf audio and video, fixes screen orientation and render rotation to 0, then
     * initialises Mtc. The receivers are registered only when MtcApi.init succeeds; on failure
     * none are registered, sInitState records the failure and the return value is not checked by
     * the constructor.
     */
    private int init(Context context, String appKey) {
        sAppKey = appKey;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ZmfAudio.initialize(context);
        ZmfVideo.initialize(context);
        ZmfVideo.screenOrientation(0);
        ZmfVideo.renderListenRotation(0, 0);
        InteractLogger.i(TAG, "LiveCloudInteract,Juphoon init(): ");

        String juphoonLogPath = LogEntry.getLogDir() + "juphoon_log" + File.separator;

        // Stays null when LogEntry has no log directory, so MtcApi.init is then called without a
        // log-directory option.
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(LogEntry.getLogDir())) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("key_log_dir", juphoonLogPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        boolean isInited = MtcApi.init(context, jsonObject);
        if (isInited) {
            String logPath = MtcCliCfg.Mtc_CliCfgGetLogDir();
            InteractLogger.i(TAG, "LiveCloudInteract,Juphoon Mtc_CliCfgGetLogDir" + logPath);
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            // The null checks keep a second init on the same instance from registering the same
            // receiver twice.
            if (mLoginOkReceiver == null) {
                mLoginOkReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {//摩天轮 接口登录成功的 通知...
                        InteractLogger.i(TAG, "LiveCloudInteractmLoginOkReceiver: ");
                        // mChannelName may still be null here if joinChannel has not run yet, and
                        // the handler gets it as is.
                        mIsLogin = true;
                        if (Logger.LOG_ENABLE) {
                            InteractLogger.i(TAG, "LiveCloudInteract");
                        }
                        // eventCallBack must be set, since it is used here without a check.
                        if (mQosStats != null) {
                            mQosStats.dotVDJoinChannelResult(0, -1);
                        }
                        eventCallBack.onLoadEngineSuccess(mChannelName, userID);
                        InteractLogger.i(TAG, "LiveCloudInteractmLoginOkReceiver: mSessId:" + mSessId +
                                "***juphoon login success !!!");
                    }
                };
                manager.registerReceiver(mLoginOkReceiver, new IntentFilter(
                        "MtcLoginOkNotification"));
            }

            if (mLoginDidFailedReceiver == null) {
                mLoginDidFailedReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {//摩天轮 接口登录失败的通知...
                        // Reports stat 305 with elapsed -1 and rejoin false, then raises error
                        // 3601 with detail -1, the same code roomJoinToServer uses for a failed
                        // server join.
                        InteractLogger.i(TAG, "LiveCloudInteractmLoginDidFailedReceiver: ");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("channel", mChannelName);
                        params.put("uid", userID);
                        params.put("elapsed", -1);
                        params.put("rejoin", false);
                        if (mQosStats != null) {
                            mQosStats.notifyStat(305,
                                    -1, params);
                        }
                        if (Logger.LOG_ENABLE) {
                            InteractLogger.e(TAG, "LiveCloudInteract***juphoon login  failed! !!! ");
                        }

                        if (eventCallBack != null) {
                            eventCallBack.onError(3601, -1);
                        }
                    }
                };
                manager.registerReceiver(mLoginDidFailedReceiver, new IntentFilter(
                        "MtcLoginDidFailNotification"));
            }

            if (mDidLogoutReceiver == null) {
                mDidLogoutReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {//摩天轮 接口 登出 的通知...
                        InteractLogger.i(TAG, "LiveCloudInteractmDidLogoutReceiver: ");
                        if (eventCallBack != null) {
                            eventCallBack.onLeaveChannel(null);
                        }

                        // Marks the engine as not loaded, the same step leaveChannel performs.
                        QHLiveCloudConfig.getInstance().setHasLoadEngine(false);
                        InteractLogger.e(TAG, "LiveCloudInteract***juphoon Logout  sucess! !!! ");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("channel", mChannelName);
                    }
                };
                manager.registerReceiver(mDidLogoutReceiver, new IntentFilter(
                        "MtcDidLogoutNotification"));
            }

            if (mLogoutedReceiver == null) {
                mLogoutedReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {//摩天轮 接口非正常登出的通知...
                        InteractLogger.i(TAG, "LiveCloudInteractmLogoutedReceiver: ");
                    }
                };
                manager.registerReceiver(mLogoutedReceiver, new IntentFilter(
                        "MtcLogoutedNotification"));
            }

            if (mAuthRequiredReceiver == null) {
                mAuthRequiredReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        InteractLogger.i(TAG, "LiveCloudInteractmAuthRequiredReceiver: ");
                        // A missing extra_info extra, text that is not a JSON object, or missing
                        // keys all end in the catch and are only printed.
                        try {
                            String response = intent.getStringExtra("extra_info");
                            JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
                            String uri = jsonObject.getString("MtcUeUriKey");
                            String nonce = jsonObject.getString("MtcUeAuthNonceKey");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                manager.registerReceiver(mAuthRequiredReceiver, new IntentFilter(
                        "MtcUeAuthorizationRequireNotification"));
            }

            if (mAuthExpiredReceiver == null) {
                mAuthExpiredReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        InteractLogger.i(TAG, "LiveCloudInteractmAuthExpiredReceiver: ");
                        // Asks Mtc to refresh authorization as soon as it reports expiry.
                        MtcUe.Mtc_UeRefreshAuth();
                    }
                };
                manager.registerReceiver(mAuthExpiredReceiver, new IntentFilter(
                        "MtcUeAuthorizationExpiredNotification"));
            }

            if (mNetworkChangedReceiver == null) {
                mNetworkChangedReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        InteractLogger.i(TAG, "LiveCloudInteractmNetworkChangedReceiver: ");
                    }
                };
                // A system connectivity broadcast, so it goes on the Context rather than
                // LocalBroadcastManager, and destroy unregisters it there.
                context.registerReceiver(mNetworkChangedReceiver, new IntentFilter(
                        "android.net.conn.CONNECTIVITY_CHANGE"));
            }

            if (sMtcCallNetworkStatusChangedReceiver == null) {
                sMtcCallNetworkStatusChangedReceiver = new BroadcastReceiver() {
                    // 呼叫网络状态变化时，按心跳间隔上报心跳和推流统计
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Throttles by the configured heartbeat duration in seconds; with a
                        // duration of 10, broadcasts arriving within 10000 ms of the last handled
                        // one are ignored.
                        if (System.currentTimeMillis() - mLastHeartBeatTime_waterBear > QHLiveCloudConfig.getInstance().getHeartbeat_duration() *1000) {
                            mLastHeartBeatTime_waterBear = System.currentTimeMillis();

                            // The heartbeat is sent whether or not a join has succeeded; only the
                            // feedback below depends on mFeedBackOver.
                            roomUserHeartbeatToServer();

                            // Pulls the session's audio and video stat text and parses bitrate and
                            // frame rate with the static helpers, which return an empty string
                            // when their marker is absent.
                            String audio = MtcCall.Mtc_CallGetAudioStat(mSessId);
                            String video = MtcCall.Mtc_CallGetVideoStat(mSessId);
                            lastPublishFPS = getVideoFPS(video);
                            lastPublishBitrate = getVideoBitrate(video);
                            lastPublishAudioBitrate = getAudioBitrate(audio);
                            Logger.e(TAG,
                                    "HCM..QHLiveCloudUseOldJuphoon..sMtcCallNetworkStatusChangedReceiver,audioBitrate:" + lastPublishAudioBitrate + ",getVideoBitrate:" + lastPublishBitrate + ",lastPublishFPS:" + lastPublishFPS
                            );

                            HashMap<String, Object> params = new HashMap<>();
                            JSONObject body = new JSONObject();
                            params.put("sendBitrate", lastPublishBitrate);
                            params.put("sendFps", lastPublishFPS);
                            params.put("sendAudioBitRate", lastPublishAudioBitrate);
                            params.put("totalTime", System.currentTimeMillis() - startFeedBackTime);
                            params.put("timeDuration", System.currentTimeMillis() - lastFeedBackTime);
                            // Reset after timeDuration is computed, so the next report measures
                            // only the span from here.
                            lastFeedBackTime = System.currentTimeMillis();
                            // Feedback goes out only between a successful join and
                            // feebackForLeaveChannel.
                            if (mFeedBack != null && !mFeedBackOver.get()) {
                                mFeedBack.notifyFeedback(params, mActualRoleMode, mChannelName,
                                        QHLiveCloudConfig.getInstance().getStreamId(), false, 0);
                            }
                        }
                    }
                };
                manager.registerReceiver(sMtcCallNetworkStatusChangedReceiver, new IntentFilter(
                        "MtcCallNetworkStatusChangedNotification"));
            }
            sInitState = InitStat.MTC_INIT_SUCCESS;
            return InitStat.MTC_INIT_SUCCESS;
        }

        sInitState = InitStat.MTC_INIT_FAIL;

        return InitStat.MTC_INIT_FAIL;
    }

    /**
     * Sends app key, router address and password to MtcApi.login and returns its result; a
     * JSONException is only printed, and login then runs with whatever keys were already put.
     */
    public boolean login(String userId, String password, String netWork) {
        if (userId.length() == 0) {
            return false;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("key_app_key", sAppKey);
            json.put("key_network_address", netWork);
            json.put("key_password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean loginOk = MtcApi.login(userId, json);
        return loginOk;
    }

    /**
     * Shuts Mtc down first, then unregisters every receiver and nulls its field, so a later init
     * on this instance would create and register fresh ones.
     */
    @Override
    public void destroy() {
        MtcApi.destroy();

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
        if (mLoginOkReceiver != null) {
            manager.unregisterReceiver(mLoginOkReceiver);
            mLoginOkReceiver = null;
        }
        if (mLoginDidFailedReceiver != null) {
            manager.unregisterReceiver(mLoginDidFailedReceiver);
            mLoginDidFailedReceiver = null;
        }
        if (mDidLogoutReceiver != null) {
            manager.unregisterReceiver(mDidLogoutReceiver);
            mDidLogoutReceiver = null;
        }
        if (mLogoutedReceiver != null) {
            manager.unregisterReceiver(mLogoutedReceiver);
            mLogoutedReceiver = null;
        }
        if (mAuthRequiredReceiver != null) {
            manager.unregisterReceiver(mAuthRequiredReceiver);
            mAuthRequiredReceiver = null;
        }
        if (mAuthExpiredReceiver != null) {
            manager.unregisterReceiver(mAuthExpiredReceiver);
            mAuthExpiredReceiver = null;
        }
        if (mNetworkChangedReceiver != null) {
            // registered on the context in init(), not on the LocalBroadcastManager
            mContext.unregisterReceiver(mNetworkChangedReceiver);
            mNetworkChangedReceiver = null;
        }
        if (sMtcCallNetworkStatusChangedReceiver != null) {
            manager.unregisterReceiver(sMtcCallNetworkStatusChangedReceiver);
            sMtcCallNetworkStatusChangedReceiver = null;
        }
        InteractLogger.i(TAG, "destroy() ");
    }

    /**
     * Like many methods of this engine, this does nothing and returns 0, so callers see success.
     */
    @Override
    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    /**
     * Maps a 0-100 volume onto the voice-call stream range: with a maximum of 5 and volume 60, 5 *
     * 60 / 100 = 3. Only the upper bound is clamped, and nothing happens before init has set
     * mAudioManager.
     */
    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        if (null == mAudioManager) {
            return 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        int vol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * volume / 100;
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, vol, AudioManager.FLAG_PLAY_SOUND);
        return 0;
    }

    @Override
    @Deprecated
    public int setSpeakerphoneVolume(int volume) {
        if (null == mAudioManager) {
            return 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        int vol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * volume / 100;
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, vol, AudioManager.FLAG_PLAY_SOUND);
        return 0;
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    @Override
    public int clearVideoCompositingLayout() {
        return 0;
    }

    /**
     * 停止音频采集和播放，并恢复普通音频模式。
     */
    @Override
    public int disableAudio() {
        // Stops every Zmf input and output stream and returns the device to normal audio mode.
        clearCallMode();
        return 0;
    }

    @Override
    public int disableVideo() {
        return 0;
    }

    @Override
    public int enableAudio() {

        return 0;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    @Override
    public int enableVideo() {
        return 0;
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    @Override
    public int getAudioMixingDuration() {
        return 0;
    }

    @Override
    public double getEffectsVolume() {
        return 0;
    }

    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public String getParameter(String parameter, String args) {
        return null;
    }

    @Override
    public int joinChannel(String token, String channel, String optionalKey, int optionalUid) {
        return 0;
    }

    /**
     * 加入频道
     */
    @Override
    public int joinChannel(String roomId, String userId, int uid) {
        mChannelName = roomId;
        RoomJoinCallback callback = new RoomJoinCallback() {
            @Override
            public void onJoinSuccess() {
                // Runs after the server confirms the join: it notifies the handler with the stored
                // roles, sends an initial feedback with no parameters, restarts the feedback clock
                // and enables periodic feedback.
                if (eventCallBack != null) {
                    eventCallBack.onChangeClientRoleSuccess(mCurrRoleMode, mOldRoleMode);
                }
                if (mFeedBack != null) {
                    mFeedBack.notifyFeedback(null, mActualRoleMode, mChannelName, QHLiveCloudConfig.getInstance().getStreamId(), false, 0);
                }
                startFeedBackTime = System.currentTimeMillis();
                mFeedBackOver.set(false);
            }

            @Override
            public void onJoinFailed(int errorId, String err) {

            }
        };
        // Sets call audio mode, writes the call settings and starts audio capture and playback
        // before the server join is requested.
        initAudio();
        roomJoinToServer(null, callback);
        return 0;
    }

    /**
     * 离会，会在服务器端报离会
     *
     * @return 0
     */
    @Override
    public int leaveChannel() {
        // Sends the quit request and the final feedback; the leave event below fires at once
        // without waiting for the server reply.
        roomQuitToServer();
        if (eventCallBack != null) {
            eventCallBack.onLeaveChannel(null);
        }
        QHLiveCloudConfig.getInstance().setHasLoadEngine(false);
        InteractLogger.e(TAG, "LiveCloudInteract, leaveChannel()");
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", mChannelName);
        if (mQosStats != null) {
            // Stat 310 carries the channel name with result 0.
            mQosStats.notifyStat(310, 0, params);
        }
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        InteractLogger.i(TAG, "muteLocalAudioStream() :muted:" + muted + ",mSessId:" + mSessId);

        // Does nothing until setParameters has set a session id other than MtcConstants.INVALIDID;
        // muting and unmuting both go through Mtc_CallSetMicMute.
        if (mSessId != MtcConstants.INVALIDID) {
            InteractLogger.i(TAG, "muteLocalAudioStream() :muted2:" + muted + ",MtcConstants.INVALIDID:" + MtcConstants.INVALIDID);
            MtcCall.Mtc_CallSetMicMute(mSessId, muted);
        }

        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        // Muting removes the local render, detaches the camera from the call and sets one fixed
        // send-mode constant, but leaves capture running. Unmuting restarts capture with the
        // stored size and rate, adds the render back, re-attaches the camera and sets a different
        // fixed constant.
        if (muted) {//关闭摄像头..

            InteractLogger.i(TAG, "HCM...muteLocalVideoStream():muted" + muted);
            ZmfVideo.renderRemoveAll(mLocalSurfaceView);
            MtcCall.Mtc_CallCameraDetach(mSessId);
            MtcCall.Mtc_CallVideoSetSend(mSessId, 1668245094);
        } else {//开启摄像头
            int ret = ZmfVideo.captureStart(currentapture, videoWidth, videoHeight, videoFrameRate);
            InteractLogger.i(TAG, "HCM...switchCamera:ret" + ret + "---capture:" + currentapture + "---width:" + videoWidth + "---height:" + videoHeight + "---frameRate:" + videoFrameRate);
            ZmfVideo.renderAdd(mLocalSurfaceView, currentapture, 0, localRenderMode);
            MtcCall.Mtc_CallCameraAttach(mSessId, currentapture);
            MtcCall.Mtc_CallVideoSetSend(mSessId, 1852992876);
        }

        return 0;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    @Override
    public int muteRemoteAudioStream(String uid, String channelId, boolean muted) {
        return 0;
    }

    @Override
    public int muteRemoteVideoStream(String uid, String channelId, boolean muted) {
        return 0;
    }

    @Override
    public int pauseAllEffects() {
        return 0;
    }

    @Override
    public int pauseAudioMixing() {
        return 0;
    }

    @Override
    public int pauseEffect(int soundId) {
        return 0;
    }

    @Override
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        return 0;
    }

    @Override
    public int preloadEffect(int soundId, String filePath) {
        return 0;
    }

    @Override
    public int removeRemoteVideo(String uid, String accountId) {
        // The arguments are ignored. The view is nulled after its render is stopped, so
        // setRemoteRenderMode does nothing until setupRemoteVideo supplies a view again.
        if (mRemoteSurfaceView != null) {
            InteractLogger.i(TAG, "HCM---removeRemoteVideo()...");
            ZmfVideo.renderRemoveAll(mRemoteSurfaceView);
            ZmfVideo.renderStop(mRemoteSurfaceView);
            mRemoteSurfaceView = null;
        }
        return 0;
    }

    @Override
    public int renewChannelKey(String channelKey) {
        return 0;
    }

    @Override
    public int resumeAllEffects() {
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        return 0;
    }

    @Override
    public int resumeEffect(int soundId) {
        return 0;
    }

    @Override
    public int setAudioFrameCallback(QHVCInteractiveAudioFrameCallback callback) {
        return 0;
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        return 0;
    }

    @Override
    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    @Override
    public int setChannelProfile(int profile) {
        return 0;
    }

    @Override
    public int setClientRole(int role) {
        return 0;
    }

    @Override
    public int setEffectsVolume(double pan) {
        return 0;
    }

    @Override
    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    @Override
    public int setEncryptionSecret(String secret) {
        return 0;
    }

    @Override
    public int setLocalAudioFrameCallback(QHVCInteractiveLocalAudioCallback callback) {
        return 0;
    }

    @Override
    public int setLocalRenderMode(int renderMode) {
        return 0;
    }

    @Override
    public int setLocalVideoExternalRender(QHVCInteractiveLocalVideoRenderCallback callback) {
        return 0;
    }

    @Override
    public int setLogFile(String filePath) {
        return 0;
    }

    @Override
    public int setLogFilter(int filter) {
        return 0;
    }

    @Override
    public int setLowStreamConfig(int width, int height, int frameRate, int bitRate) {
        return 0;
    }

    @Override
    public int setMixStreamInfo(QHVCInteractiveMixStreamConfig mixStreamConfig, QHVCInteractiveConstant.StreamLifeCycle life_cycle) {
        return 0;
    }

    @Override
    public void setPreferHeadset(boolean enablePreferHeadset) {

    }

    /**
     * 消息类型 100：通话会话参数；101：设备类型与尺寸。
     */
    @Override
    public int setParameters(String data) {
        InteractLogger.i(TAG, "LiveCloudInteractHCM...setParameters....options:" + data);
        try {
            JSONObject object = new JSONObject(data);
            int type = object.getInt("message_type_key");
            if (type == 100) {
                mSessId = object.getInt("session_id_Key");
                isCaller = object.getBoolean("device_caller_key");
                isMonitor = object.getBoolean("device_monitor_key");
                // The audio policy is applied before the camera is attached to the new session.
                attachAudioManager(isCaller, isMonitor);

                InteractLogger.i(TAG, "HCM...setParameters:options" + data + ",mSessId:" + mSessId + ",isCaller:" + isCaller + ",isMonitor:" + isMonitor);
                attachCamera();
            } else if (type == 101) {
                deviceType = object.getString("device_type_key");
                deviceWidth = object.getInt("device_width_key");
                deviceHeight = object.getInt("device_height_key");
                InteractLogger.i(TAG, "HCM...setParameters:options" + data + ",mSessId:" + mSessId + ",deviceWidth:" + deviceWidth + ",deviceHeight:" + deviceHeight);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public int setRemoteRenderMode(String userId, String channelId, int renderMode) {
        InteractLogger.i(TAG, "HCM---setRemoteRenderMode()1...mode" + renderMode);
        if (mRemoteSurfaceView != null) {
            int mode = 0;
            // Maps the API mode to the Zmf fill mode: 2 becomes 1, while 1 and any other value
            // become 0.
            if (renderMode == 1) {
                mode = 0;
            } else if (renderMode == 2) {
                mode = 1;
            } else {
                mode = 0;
            }

            // The render source id is the Mtc call name of the current session, the same id
            // setupRemoteVideo added.
            ZmfVideo.renderFillMode(mRemoteSurfaceView, MtcCall.Mtc_CallGetName(mSessId), mode);
            InteractLogger.i(TAG, "HCM---setRemoteRenderMode()2...mode" + mode);
        }
        return 0;
    }

    @Override
    public int setRemoteVideoExternalRender(String userId, String channelId, QHVCInteractiveRemoteVideoRenderCallback callback) {
        return 0;
    }

    @Override
    public int setRemoteVideoStreamType(String userId, int streamType) {
        return 0;
    }

    @Override
    public int setVideoEncoderConfiguration(int width, int height, int frameRate, int bitRate, QHVCInteractiveConstant.ORIENTATION_MODE orientationMode) {
        return 0;
    }

    /**
     * Selects the front capture, maps a numeric profile id to size, frame rate and bitrate, then
     * starts capture at once and returns Zmf's result. portrait false swaps the sides to
     * landscape; for example profile 47 in portrait gives 480x848 at 15 fps and 610 bitrate. The
     * square profiles ignore orientation.
     */
    @Override
    public int setVideoProfile(int profile, boolean portrait) {
        currentapture = getCaptureFront();
        boolean isLand = false;
        if (!portrait) {
            isLand = true;
        }
        final int VP_120P = 22;
        final int VP_120P_3 = 23;
        final int VP_180P = 30;
        final int VP_180P_3 = 32;
        final int VP_180P_4 = 33;
        final int VP_240P = 35;
        final int VP_240P_3 = 38;
        final int VP_360P = 42;
        final int VP_360P_2 = 45;
        final int VP_360P_3 = 47;
        final int VP_360P_5 = 50;
        final int VP_360P_6 = 52;
        final int VP_540P = 48;
        switch (profile) {
            case VP_120P:
                videoWidth = 240;
                videoHeight = 240;
                videoFrameRate = 15;
                videoBitrate = 140;
                break;
            case VP_120P_3:
                if (isLand) {
                    videoWidth = 424;
                    videoHeight = 240;
                } else {
                    videoWidth = 240;
                    videoHeight = 424;
                }
                videoFrameRate = 15;
                videoBitrate = 220;
                break;
            case VP_180P:
                if (isLand) {
                    videoWidth = 640;
                    videoHeight = 360;
                } else {
                    videoWidth = 360;
                    videoHeight = 640;
                }
                videoFrameRate = 15;
                videoBitrate = 400;
                break;
            case VP_180P_3:
                videoWidth = 360;
                videoHeight = 360;
                videoFrameRate = 15;
                videoBitrate = 260;
                break;
            case VP_180P_4:
                if (isLand) {
                    videoWidth = 640;
                    videoHeight = 360;
                } else {
                    videoWidth = 360;
                    videoHeight = 640;
                }
                videoFrameRate = 15;
                videoBitrate = 600;
                break;
            case VP_240P:
                videoWidth = 360;
                videoHeight = 360;
                videoFrameRate = 30;
                videoBitrate = 400;
                break;
            case VP_240P_3:
                if (isLand) {
                    videoWidth = 640;
                    videoHeight = 360;
                } else {
                    videoWidth = 360;
                    videoHeight = 640;
                }
                videoFrameRate = 15;
                videoBitrate = 800;
                break;
            case VP_360P:
                videoWidth = 480;
                videoHeight = 480;
                videoFrameRate = 15;
                videoBitrate = 400;
                break;
            case VP_360P_2:
                videoWidth = 480;
                videoHeight = 480;
                videoFrameRate = 30;
                videoBitrate = 600;
                break;
            case VP_360P_3:
                if (isLand) {
                    videoWidth = 848;
                    videoHeight = 480;
                } else {
                    videoWidth = 480;
                    videoHeight = 848;
                }
                videoFrameRate = 15;
                videoBitrate = 610;
                break;
            case VP_540P:
                if (isLand) {
                    videoWidth = 848;
                    videoHeight = 480;
                } else {
                    videoWidth = 480;
                    videoHeight = 848;
                }
                videoFrameRate = 30;
                videoBitrate = 930;
                break;
            case VP_360P_5:
                if (isLand) {
                    videoWidth = 1280;
                    videoHeight = 720;
                } else {
                    videoWidth = 720;
                    videoHeight = 1280;
                }
                videoFrameRate = 15;
                videoBitrate = 1130;
                break;
            case VP_360P_6:
                if (isLand) {
                    videoWidth = 1280;
                    videoHeight = 720;
                } else {
                    videoWidth = 720;
                    videoHeight = 1280;
                }
                videoFrameRate = 30;
                videoBitrate = 1710;
                break;
            // Unknown ids fall back to 640x360 (landscape) or 360x640 (portrait) at 15 fps with
            // bitrate 400.
            default:
                if (isLand) {
                    videoWidth = 640;
                    videoHeight = 360;
                } else {
                    videoWidth = 360;
                    videoHeight = 640;
                }
                videoFrameRate = 15;
                videoBitrate = 400;
                break;
        }

        // videoBitrate is not passed to capture; it takes effect only when setConfigure later
        // writes it into the call settings.
        int ret = ZmfVideo.captureStart(currentapture, videoWidth, videoHeight, videoFrameRate);
        InteractLogger.i(TAG, "HCM...setVideoProfile():ret" + ret + "---capture:" + currentapture + "---width:" + videoWidth + "---height:" + videoHeight
                + "---frameRate:" + videoFrameRate + "--videoBitrate:" + videoBitrate);
        return ret;
    }

    /**
     * On a watch, or a phone with a non-zero ASR config, capture starts at the requested size;
     * otherwise it starts at a fixed 720x1080. The stored fields still take the requested values,
     * so a later switchCamera or unmute restarts capture at the requested size, not at 720x1080.
     */
    @Override
    public int setVideoProfileEx(int width, int height, int frameRate, int bitRate) {
        String capture = getCaptureFront();

        int ret;
        if ("watch".equals(deviceType)) {
            ret = ZmfVideo.captureStart(capture, width, height, frameRate);
        } else {
            if (QHLiveCloudConfig.getInstance().getUseASRConfig() != 0) {
                ret = ZmfVideo.captureStart(capture, width, height, frameRate);
            } else {
                ret = ZmfVideo.captureStart(capture, 720, 1080, frameRate);
            }
        }
        currentapture = capture;
        videoWidth = width;
        videoHeight = height;
        videoFrameRate = frameRate;
        videoBitrate = bitRate;

        InteractLogger.i(TAG, "HCM...setVideoProfileEx():ret" + ret + "---capture:" + capture + "---width:" + width + "---height:" + height + "---frameRate:" + frameRate);
        return ret;
    }

    @Override
    public int setupLocalVideo(QHVCVideoCanvas local) {
        return 0;
    }

    /**
     * local must be a SurfaceView or null; any other type fails the cast. Only rendering is
     * started here: the capture source is added to the view later by startPreview, unmuting or
     * switchCamera.
     */
    @Override
    public int setupLocalVideo(Object local, int mode, String channelId) {
        InteractLogger.i(TAG, "LiveCloudInteractHCM...setupLocalVideo");
        mLocalSurfaceView = (SurfaceView) local;
        if (mLocalSurfaceView != null) {
            ZmfVideo.renderStart((View) local);
            InteractLogger.i(TAG, "LiveCloudInteractHCM...setupLocalVideo !=null");

            if (mode == 1) {
                localRenderMode = 0;
            } else if (mode == 2) {
                localRenderMode = 1;
            }
        }
        return 0;
    }

    @Override
    public int setupRemoteVideo(Object remote, int model, String userId, String channelId) {

        // remote must be a SurfaceView or null. The source added is the call name of mSessId, so
        // the type 100 session message should arrive first.
        mRemoteSurfaceView = (SurfaceView) remote;
        if (mRemoteSurfaceView != null) {
            int mode = 0;
            if (model == 1) {
                mode = 0;
            } else if (model == 2) {
                mode = 1;
            } else {
                mode = 0;
            }

            ZmfVideo.renderStart(mRemoteSurfaceView);
            ZmfVideo.renderAdd(mRemoteSurfaceView, MtcCall.Mtc_CallGetName(mSessId), 0, mode);
            InteractLogger.i(TAG, "HCM---setupRemoteVideo()...MtcCall.Mtc_CallGetName(mSessId):" + MtcCall.Mtc_CallGetName(mSessId)+"----mSessId:"+mSessId);
        }
        return 0;
    }

    /**
     * Picks the front capture every time, even after switchCamera moved to the back camera. It
     * does not start capture itself, which the profile methods do, and it attaches the camera to
     * the session even when no local view is set.
     */
    @Override
    public int startPreview() {
        String capture = getCaptureFront();
        currentapture = capture;
        if (mLocalSurfaceView != null) {
            ZmfVideo.renderAdd(mLocalSurfaceView, capture, 0, localRenderMode);

        }
        MtcCall.Mtc_CallCameraAttach(mSessId, currentapture);
        InteractLogger.i(TAG, "LiveCloudInteractstartPreview(): mSessId" + mSessId + "，currentapture：" + currentapture);

        return 0;
    }

    @Override
    public int stopPreview() {
        InteractLogger.i(TAG, "LiveCloudInteractHCM...stopPreview   mSessId: " + mSessId);
        // Camera detach, capture stop and render teardown happen only while a local view is set,
        // but the audio is stopped and normal mode restored in every case.
        if (mLocalSurfaceView != null) {
            InteractLogger.i(TAG, "LiveCloudInteractHCM...stopPreview Mtc_CallCameraDetach***");
            MtcCall.Mtc_CallCameraDetach(mSessId);
            ZmfVideo.captureStopAll();
            ZmfVideo.renderRemoveAll(mLocalSurfaceView);
            ZmfVideo.renderStop(mLocalSurfaceView);
            mLocalSurfaceView = null;
        }

        clearCallMode();
        return 0;
    }

    @Override
    public int setVolumeOfEffect(int soundId, double volume) {
        return 0;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    @Override
    public int startAudioRecording(String filePath) {
        return 0;
    }

    @Override
    public int stopAllEffects() {
        return 0;
    }

    @Override
    public int stopAudioMixing() {
        return 0;
    }

    @Override
    public int stopAudioRecording() {
        return 0;
    }

    @Override
    public int stopEffect(int soundId) {
        return 0;
    }

    /**
     * Toggles between cameras: if the current capture is the front one it moves to the back one,
     * otherwise to the front. All capture is stopped before the new one starts at the stored size
     * and frame rate, then the render and the session's camera are switched to it.
     */
    @Override
    public int switchCamera() {
        ZmfVideo.renderRemoveAll(mLocalSurfaceView);
        ZmfVideo.captureStopAll();
        String capture;
        if (getCaptureFront().equals(currentapture)) {
            capture = ZmfVideo.CaptureBack();
        } else {
            capture = getCaptureFront();
        }
        currentapture = capture;
        int ret = ZmfVideo.captureStart(capture, videoWidth, videoHeight, videoFrameRate);
        InteractLogger.i(TAG, "HCM...switchCamera():ret" + ret + "---capture:" + capture + "---width:" + videoWidth + "---height:" + videoHeight + "---frameRate:" + videoFrameRate);
        ZmfVideo.renderAdd(mLocalSurfaceView, capture, 0, localRenderMode);
        MtcCall.Mtc_CallCameraAttach(mSessId, capture);
        return 0;
    }

    @Override
    public int unloadEffect(int soundId) {
        return 0;
    }

    @Override
    public int updateMixStreamConfig(QHVCInteractiveMixStreamRegion[] mixStreamRegions) {
        return 0;
    }

    /**
     * A value of 1 for the hardware H264 encode setting forces the software path even when enabled
     * is true. Otherwise, when enabled, a watch also registers the MediaCodec H264 encoder, and
     * every device enables H264 and gives it priority 0. Passing false changes nothing.
     */
    @Override
    public int useHardwareEncoder(boolean enabled) {
        boolean hdEncode = enabled;
        int supportHwEncode = GPWebrtcSettings.getInstance().getEnableHwEncodeH264();
        InteractLogger.i(TAG, "LiveCloudInteract, do useHardwareEncoder, hdEncode: " + hdEncode + ", supportHwEncode: " + supportHwEncode);
        if (supportHwEncode == 1) {
            hdEncode = false;
        }
        if (hdEncode) {
            if ("watch".equals(deviceType)) {
                ZmfMediaCodec.register(new String[]{"H264.encoder"}, true);
                InteractLogger.i(TAG, "H264.encoder:%b", Zmf.codecHasClass("H264.encoder"));
            }
            MtcCallDb.Mtc_CallDbSetVideoCodecEnable("H264", true);
            MtcCallDb.Mtc_CallDbSetVideoCodecByPriority("H264", (short) 0);

        }
        return 0;
    }

    /**
     * Sends the closing feedback with the end flag set, then stops periodic feedback by setting
     * mFeedBackOver; if mFeedBack were null, the flag would stay unchanged.
     */
    private void feebackForLeaveChannel() {
        HashMap<String, Object> params = new HashMap<>();
        long totalTime = System.currentTimeMillis() - startFeedBackTime;
        long timeDuration = System.currentTimeMillis() - lastFeedBackTime;
        params.put("totalTime", totalTime);
        params.put("timeDuration", timeDuration);
        params.put("sendQuality", lastPublishQuality);
        params.put("sendBitrate", lastPublishBitrate);
        params.put("sendFps", lastPublishFPS);
        if (mFeedBack != null) {
            mFeedBack.notifyFeedback(params, mActualRoleMode, mChannelName, QHLiveCloudConfig.getInstance().getStreamId(), true, 0);
            InteractLogger.i(TAG, "LiveCloudInteract, feebackForLeaveChannel, eof=true");

            mFeedBackOver.set(true);
        }
    }


    /**
     * Asynchronous server join; option is used only in the join stat, and the elapsed time is
     * measured from just before the request. roomJoinCallback must be non-null when the server
     * succeeds, since that path calls it without a check.
     */
    private void roomJoinToServer(final String option, final RoomJoinCallback roomJoinCallback) {
        String pushAddress = QHLiveCloudConfig.getInstance().getPushAddress();
        String pullAddress = QHLiveCloudConfig.getInstance().getPullAddress();

        final long startTime = System.currentTimeMillis();
        ServerApi.ResultCallback<String> callback = new ServerApi.ResultCallback<String>() {
            @Override
            public void onFailed(int code, String errMsg) {
                if (mQosStats != null) {
                    mQosStats.dotWBRoomJoin(code, option, mActualRoleMode, System.currentTimeMillis() - startTime);
                }
                InteractLogger.e(TAG, "LiveCloudInteract, roomJoinToServer failed, errCode : " + code
                        + ", errMsg:" + errMsg
                        + "， roomId: " + mChannelName
                        + ", uid: " + userID);

                if (roomJoinCallback != null) {
                    roomJoinCallback.onJoinFailed(code, errMsg);
                }

                if (eventCallBack != null) {
                    eventCallBack.onError(3601,
                            code);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (mQosStats != null) {
                    mQosStats.dotWBRoomJoin(0, option, mActualRoleMode, System.currentTimeMillis() - startTime);
                }
                if (eventCallBack != null) {
                    // userID is passed as both user id arguments, with elapsed 0.
                    eventCallBack.onJoinChannelSuccess(mChannelName, userID, userID, 0);
                }
                InteractLogger.i(TAG, "LiveCloudInteract, roomJoinToServer success, roomId:" + mChannelName + ",uid:" + userID);
                roomJoinCallback.onJoinSuccess();
            }
        };
        ServerApi.roomJoin(mChannelName, userID, pushAddress, pullAddress, "", "juphoon", "", "", callback);
    }

    public interface RoomJoinCallback {
        void onJoinSuccess();

        void onJoinFailed(int errorId, String err);
    }

    /**
     * Sends the quit request, then the final feedback right after the request rather than after
     * the reply; a successful quit re-sends the stored role change to the handler.
     */
    private void roomQuitToServer() {
        final long startTime = System.currentTimeMillis();
        ServerApi.ResultCallback<String> callback = new ServerApi.ResultCallback<String>() {
            @Override
            public void onFailed(int code, String errMsg) {
                InteractLogger.e(TAG, "LiveCloudInteract, roomQuitToServer failed, errCode : "
                        + code + ", errMsg:" + errMsg);
                if (mQosStats != null) {
                    mQosStats.dotWBRoomQuit(code, System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onSuccess(String result) {
                InteractLogger.i(TAG, "LiveCloudInteract, roomQuitToServer success, roomId:"
                        + mChannelName + ",uid:" + userID);
                if (mQosStats != null) {
                    mQosStats.dotWBRoomQuit(0, System.currentTimeMillis() - startTime);
                }

                if (eventCallBack != null) {
                    eventCallBack.onChangeClientRoleSuccess(mCurrRoleMode, mOldRoleMode);
                }
            }
        };
        ServerApi.roomQuit(mChannelName, userID, callback);
        feebackForLeaveChannel();
    }

    /**
     * Posts one heartbeat for the current room and user and dots its result and elapsed time into
     * QoS stats.
     */
    private void roomUserHeartbeatToServer() {
        final long startTime = System.currentTimeMillis();
        ServerApi.ResultCallback<String> callback = new ServerApi.ResultCallback<String>() {
            @Override
            public void onFailed(int code, String errMsg) {
                InteractLogger.e(TAG, "LiveCloudInteract, roomUserHeartbeatToServer failed, errCode : "
                        + code + ", errMsg:" + errMsg);

                if (mQosStats != null) {
                    mQosStats.dotWBRoomUserHeartbeat(code, System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onSuccess(String result) {
                InteractLogger.i(TAG, "LiveCloudInteract, roomUserHeartbeatToServer success, roomId:"
                        + mChannelName + ", uid:" + userID);

                if (mQosStats != null) {
                    mQosStats.dotWBRoomUserHeartbeat(0, System.currentTimeMillis() - startTime);
                }
            }
        };
        ServerApi.roomUserHeartbeat(mChannelName, userID, callback);
    }

    /**
     * 保存MP4文件
     *
     * @param active 文件路径暂时固定
     */
    private void saveMp4(final boolean active) {
        if (!startSaveMp4 || !active) {
            startSaveMp4 = true;
            new Thread() {
                @Override
                public void run() {
                    int sessId = mSessId;
                    int fileType = 12;
                    int fileQuality = 2;
                    int videoFillMode = 0;
                    int videoFrameRate = 30;
                    int recordOption = 4;
                    try {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("MtcMediaFileTypeKey", fileType);
                        jsObj.put("MtcMediaVideoQualityKey", fileQuality);
                        jsObj.put("MtcMediaVideoFillModeKey", videoFillMode);
                        jsObj.put("MtcMediaVideoFrameRateKey", videoFrameRate);
                        jsObj.put("MtcMediaVideoRecordOptionKey", recordOption);
                        if (active) {
                            final String filePath = "/sdcard/kidswatch.mp4";
                            MtcCall.Mtc_CallRecRecvVideoStart(sessId, filePath, 176, 144, jsObj.toString());
                        } else {
                            MtcCall.Mtc_CallRecRecvVideoStop(sessId);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Falls back to the front capture when no capture has been chosen yet, then attaches it to the
     * current session.
     */
    private void attachCamera() {

        InteractLogger.i(TAG, "LiveCloudInteractHCM...attachCamera（）...");
        if (TextUtils.isEmpty(currentapture)) {
            currentapture = getCaptureFront();
            InteractLogger.i(TAG, "LiveCloudInteractHCM...attachCamera....TextUtils.isEmpty currentapture :");

        }
        InteractLogger.i(TAG, "LiveCloudInteractHCM...attachCamera....mSessId:" + mSessId + ",currentapture:"
                + currentapture);
        MtcCall.Mtc_CallCameraAttach(mSessId, currentapture);

    }

    /**
     * Only monitor sessions change audio: the caller side mutes its mic, the other side stops
     * audio and returns to normal mode; non-monitor sessions keep audio as it is.
     */
    private void attachAudioManager(boolean mIsCaller, boolean mIsMonitor) {
        if (mIsMonitor) {
            if (mIsCaller) {
                muteLocalAudioStream(true);
            } else {
                clearCallMode();
            }
        }
    }

    /**
     * Returns early before init has created the AudioManager. Zmf streams are stopped under the
     * instance lock, focus is abandoned with the same null listener setCallMode used to request
     * it, and the mode is reset only if it differs from normal.
     */
    private void clearCallMode() {
        InteractLogger.i(TAG, "LiveCloudInteractHCM...clearCallMode*****");
        if (mAudioManager == null) {
            return;
        }
        synchronized (this) {
            ZmfAudio.inputStopAll();
            ZmfAudio.outputStopAll();
        }

        mAudioManager.abandonAudioFocus(null);
        final int mode = mAudioManager.getMode();
        if (mode != AudioManager.MODE_NORMAL) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    private String getCaptureFront() {
        String capture;
        // On a watch with exactly one camera, that camera's name is used whatever way it faces;
        // cameraGetName fills the two-element array and only index 0 is read.
        if ("watch".equals(deviceType) && ZmfVideo.cameraGetCount() == 1) {
            String[] facing = new String[2];
            ZmfVideo.cameraGetName(0, facing);
            capture = facing[0];
        } else {
            capture = ZmfVideo.CaptureFront();
        }

        return capture;
    }

    /**
     * Enters call mode, which also configures the call and starts audio, then routes sound to the
     * speaker.
     */
    private void initAudio() {
        setCallMode();
        setupSpeaker(true);
    }

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        // The flag is updated only when an AudioManager exists, so before init
        // isSpeakerphoneEnabled keeps reporting the initial true.
        InteractLogger.i(TAG, "setEnableSpeakerphone() :enabled" + enabled);
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(enabled);
            enableSpeakerphone = enabled;
        }
        return 0;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return enableSpeakerphone;
    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean monitor) {

    }

    @Override
    public void monitorConnectionEvent(boolean monitor) {

    }

    @Override
    public void monitorHeadsetEvent(boolean monitor) {

    }

    // 从视频统计字符串中截取帧率
    public static String getVideoFPS(String strStat) {
        // For example "FPS/Key-F/SLI-F: 15/1/0 Cdc/Set: x" keeps " 15/1/0 " before Cdc/Set:,
        // strips blanks to "15/1/0" and returns "15". A missing marker returns "", and a null
        // input throws.
        String[] parts = strStat.split("FPS/Key-F/SLI-F:");
        if (parts != null && parts.length > 1) {
            String strStat_1 = parts[1];
            String[] parts_1 = strStat_1.split("Cdc/Set:");
            if (parts_1 != null && strStat_1.length() > 0) {
                return replaceBlank(parts_1[0]).split("/")[0];
            }
        }
        return "";
    }

    // 从视频统计字符串中截取总码率
    public static String getVideoBitrate(String strStat) {
        // For example "Bitrate(Total): 512/480 Resolution: x" keeps " 512/480 ", strips blanks and
        // returns the part before the first slash, "512".
        String[] parts = strStat.split("Bitrate\\(Total\\):");
        if (parts != null && parts.length > 1) {
            String strStat_1 = parts[1];
            String[] parts_1 = strStat_1.split("Resolution:");
            if (parts_1 != null && strStat_1.length() > 0) {
                return replaceBlank(parts_1[0]).split("/")[0];
            }
        }
        return "";
    }

    // 从音频统计字符串中截取码率
    public static String getAudioBitrate(String strStat) {
        // Unlike the video helpers it does not split on a slash: "Bitrate: 24 kbps FEC x" returns
        // "24kbps" with spaces removed.
        String[] parts = strStat.split("Bitrate:");
        if (parts != null && parts.length > 1) {
            String strStat_1 = parts[1];
            String[] parts_1 = strStat_1.split("FEC");
            if (parts_1 != null && strStat_1.length() > 0) {
                return replaceBlank(parts_1[0]);
            }
        }
        return "";
    }

    /**
     * 替换多余的空格
     *
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Removes every whitespace character, for example "1 2\t3" becomes "123"; a null input
            // gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            dest = p.matcher(str).replaceAll("");
        }
        return dest;
    }

    private void setupSpeaker(boolean isSpeaker) {
        setEnableSpeakerphone(isSpeaker);
    }

    /**
     * Tries playback at 16000 Hz and then 44100 Hz, and starts recording only if playback started,
     * with the same fallback, so the two sides can end at different rates. If either side still
     * fails, both are stopped: when playback fails at both rates, recording is never tried.
     */
    private void audioStart() {
        final String outputDevice = getAudioOutput();
        int ret = ZmfAudio.outputStart(outputDevice, 16000, 0);
        InteractLogger.i(TAG, "LiveCloudInteract***audioStart(): ret" + ret);
        if (ret != 0) {
            ret = ZmfAudio.outputStart(outputDevice, 44100, 0);
            InteractLogger.i(TAG, "LiveCloudInteract***audioStart(): ret1" + ret);
        }
        if (ret == 0) {
            final String inputDevice = getAudioInput();
            ret = ZmfAudio.inputStart(inputDevice, 16000, 0, 1, 1);
            InteractLogger.i(TAG, "LiveCloudInteract***inputStart(): ret" + ret);
            if (ret != 0) {
                ret = ZmfAudio.inputStart(inputDevice, 44100, 0, 1, 1);
                InteractLogger.i(TAG, "LiveCloudInteract***inputStart(): ret2" + ret);
            }
        }
        if (ret != 0) {
            ZmfAudio.inputStopAll();
            ZmfAudio.outputStopAll();
            InteractLogger.i(TAG, "LiveCloudInteract***audioStart(): inputStopAll**");
        }
    }

    /**
     * Zmf output device name for the voice-call stream, passed to outputStart.
     */
    public static String getAudioOutput() {
        return "STREAM_VOICE_CALL";
    }

    /**
     * Zmf input device name: plain microphone below API level HONEYCOMB, voice-communication
     * source from HONEYCOMB on.
     */
    public static String getAudioInput() {
        String inputDevice = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            inputDevice = "MIC";
        } else {
            inputDevice = "VOICE_COMMUNICATION";
        }
        return inputDevice;
    }

    /**
     * Needs init to have created mAudioManager, since it is used without a check. The call
     * settings are written before audio focus is requested and audio streams start.
     */
    private void setCallMode() {
        final int mode = getAudioMode();
        InteractLogger.i(TAG, "LiveCloudInteractsetCallMode(): mode***" + mode);
        final int curMode = mAudioManager.getMode();
        if (mode != curMode) {
            mAudioManager.setMode(mode);
            InteractLogger.i(TAG, "LiveCloudInteractsetCallMode(): mAudioManager.setMode***");
        }

        setConfigure();

        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        audioStart();
    }

    /**
     * Writes the Mtc call settings in one of three branches: a phone with a non-zero ASR config, a
     * phone without it, or a watch. Only the two phone branches save the provision at the end.
     */
    private void setConfigure() {
        if (!"watch".equals(deviceType)) {
            InteractLogger.i(TAG, "LiveCloudInteractsetConfigure(): phone***");
            if (QHLiveCloudConfig.getInstance().getUseASRConfig() != 0) {
                MtcCallDb.Mtc_CallDbSetAnUsePresetVideoParams(false);
                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("AMR", true);
                MtcCallDb.Mtc_CallDbSetAudioCodecByPriority("AMR", (short) 0);
                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("AMR-WB", true);
                MtcCallDb.Mtc_CallDbSetAudioCodecByPriority("AMR-WB", (short) 1);
                MtcCallDb.Mtc_CallDbSetAecEnable(true);
                MtcCallDb.Mtc_CallDbSetAecMode((short) 4);
                MtcCallDb.Mtc_CallDbSetArsEnable(false);
                MtcCallDb.Mtc_CallDbSetVoiceArsParam(12000, 2000);
                MtcCallDb.Mtc_CallDbSetAudioRed(false);
                MtcCallDb.Mtc_CallDbSetRxAnrEnable(false);
                MtcCallDb.Mtc_CallDbSetAudioRtxEnable(false);
                MtcCallDb.Mtc_CallDbSetRxAgcEnable(false);

                // This branch uses fixed QoS flags, whereas the other two branches derive them
                // from the audio QoS already stored.
                MtcCallDb.Mtc_CallDbSetAudioQos(true, false, true, true);
                MtcCallDb.Mtc_CallDbSetPtime(40);

                MtcCallDb.Mtc_CallDbSetVideoCodecEnable("H264-SVC", true);
                MtcCallDb.Mtc_CallDbSetVideoCodecByPriority("H264-SVC", (short) 0);
                MtcCallDb.Mtc_CallDbSetVideoCodecEnable("H264", true);
                MtcCallDb.Mtc_CallDbSetVideoCodecByPriority("H264", (short) 1);
                MtcCallDb.Mtc_CallDbSetVideoCodecEnable("VP8", true);
                MtcCallDb.Mtc_CallDbSetVideoCodecByPriority("VP8", (short) 2);
                MtcCallDb.Mtc_CallDbSetVideoCodecEnable("H263-1998", true);
                MtcCallDb.Mtc_CallDbSetVideoCodecByPriority("H263-1998", (short) 3);
                // Fixed 640x360 send and receive resolution, bitrate 50 and 10 fps, independent of
                // the video profile fields.
                MtcCallDb.Mtc_CallDbSetAnVideoRecvResolution(640, 360);
                MtcCallDb.Mtc_CallDbSetAnVideoSendResolution(640, 360);
                MtcCallDb.Mtc_CallDbSetVideoArsFixBitrate(50);
                MtcCallDb.Mtc_CallDbSetVideoBitrate(50);
                MtcCallDb.Mtc_CallDbSetVideoFramerate(10);
                MtcCallDb.Mtc_CallDbSetAnVideoSendFramerate(10);
                MtcCallDb.Mtc_CallDbSetVideoArs(true);
                MtcCallDb.Mtc_CallDbSetVideoArsParm(2000000, 10000, 10, 1);
                MtcCallDb.Mtc_CallDbSetVideoRedFec(false);
                MtcCallDb.Mtc_CallDbSetFullScreen(true);
                MtcCallDb.Mtc_CallDbSetSmallNaluEnable(true);
                MtcCallDb.Mtc_CallDbSetResolutionControl(false);
                MtcCallDb.Mtc_CallDbSetVprRecv(true);
                MtcCallDb.Mtc_CallDbSetVideoRotateAngleSend(true);
                MtcCallDb.Mtc_CallDbSetVideoRotateAngleRecv(true);
                MtcCallDb.Mtc_CallDbSetKeyPeriod(5000);
                MtcProf.Mtc_ProfSaveProvision();
            }else{
                MtcCallDb.Mtc_CallDbSetAnUsePresetVideoParams(false);

                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("PCMU", false);
                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("G722", true);
                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("AMR-WB", false);
                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("PCMA", false);
                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("iLBC", false);
                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("opus", false);
                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("AMR", true);
                MtcCallDb.Mtc_CallDbSetAudioCodecEnable("G729", true);
                MtcCallDb.Mtc_CallDbSetAudioCodecByPriority("AMR", (short) 0);

                MtcCallDb.Mtc_CallDbSetArsEnable(true);
                MtcCallDb.Mtc_CallDbSetVoiceArsParam(12000, 2000);

                MtcCallDb.Mtc_CallDbSetVadEnable(true);
                MtcCallDb.Mtc_CallDbSetAudioRed(false);
                MtcCallDb.Mtc_CallDbSetRxAnrEnable(false);
                MtcNumber lossRate = new MtcNumber();
                MtcNumber uam = new MtcNumber();
                MtcNumber lossRateAll = new MtcNumber();
                MtcNumber calllevelState = new MtcNumber();

                // Reads the stored audio QoS values into MtcNumber holders; each non-zero value
                // becomes true for the Mtc_CallDbSetAudioQos call below.
                MtcCallDb.Mtc_CallDbGetAudioQos(lossRate, uam, lossRateAll, calllevelState);
                boolean isAudioRedundant = (lossRate.getValue() != 0) ? true : false;
                boolean isExtAudioMedia = (lossRateAll.getValue() != 0) ? true : false;
                boolean isAmrWbCalllevel = (calllevelState.getValue() != 0) ? true : false;

                MtcCallDb.Mtc_CallDbSetAudioRtxEnable(false);
                MtcCallDb.Mtc_CallDbSetSrtpCryptoType(0);
                MtcCallDb.Mtc_CallDbSetAudioQos(isAudioRedundant, false, isExtAudioMedia, true);
                MtcCallDb.Mtc_CallDbSetAecMode((short) 3);

                MtcCallDb.Mtc_CallDbSetResolutionControl(false);
                // Uses the frame rate and bitrate from the last setVideoProfile or
                // setVideoProfileEx; both are still 0 if neither has run.
                MtcCallDb.Mtc_CallDbSetVideoFramerate(videoFrameRate);

                MtcCallDb.Mtc_CallDbSetVideoArs(true);
                MtcCallDb.Mtc_CallDbSetVideoArsParm(80000, 10000, 0, 0);
                MtcCallDb.Mtc_CallDbSetVideoArsFixBitrate(videoBitrate);
                MtcCallDb.Mtc_CallDbSetAudioQos(isAudioRedundant, false, isExtAudioMedia, true);
                MtcCallDb.Mtc_CallDbSetVprRecv(false);
                MtcCallDb.Mtc_CallDbSetVideoRotateAngleSend(false);
                MtcCallDb.Mtc_CallDbSetVideoRotateAngleRecv(false);
                MtcProf.Mtc_ProfSaveProvision();
            }
        } else {
            InteractLogger.i(TAG, "LiveCloudInteractsetConfigure(): watch***");
            //语音参数配置
            MtcCallDb.Mtc_CallDbSetAnUsePresetVideoParams(false);

            MtcCallDb.Mtc_CallDbSetAudioCodecEnable("PCMU", false);
            MtcCallDb.Mtc_CallDbSetAudioCodecEnable("G722", true);
            MtcCallDb.Mtc_CallDbSetAudioCodecEnable("AMR-WB", false);
            MtcCallDb.Mtc_CallDbSetAudioCodecEnable("PCMA", false);
            MtcCallDb.Mtc_CallDbSetAudioCodecEnable("iLBC", false);
            MtcCallDb.Mtc_CallDbSetAudioCodecEnable("opus", false);

            MtcCallDb.Mtc_CallDbSetAudioCodecEnable("AMR", true);
            MtcCallDb.Mtc_CallDbSetAudioCodecEnable("G729", true);
            MtcCallDb.Mtc_CallDbSetAudioCodecByPriority("AMR", (short) 0);

            // Scales the device size so its area is close to 25056 while keeping the aspect ratio:
            // a 240x240 device gives sqrt(57600 / 25056) ≈ 1.516 and a receive resolution of
            // 158x158.
            if ((deviceWidth != 0) && (deviceHeight != 0)) {
                double scal = Math.sqrt((double) (deviceWidth * deviceHeight) / 25056);
                MtcCallDb.Mtc_CallDbSetAnVideoRecvResolution((int) (deviceWidth / scal), (int) (deviceHeight / scal));
            }

            MtcCallDb.Mtc_CallDbSetArsEnable(true);
            MtcCallDb.Mtc_CallDbSetVoiceArsParam(12000, 2000);

            MtcCallDb.Mtc_CallDbSetVadEnable(true);
            MtcCallDb.Mtc_CallDbSetAudioRed(false);
            MtcCallDb.Mtc_CallDbSetRxAnrEnable(false);
            MtcNumber lossRate = new MtcNumber();
            MtcNumber uam = new MtcNumber();
            MtcNumber lossRateAll = new MtcNumber();
            MtcNumber calllevelState = new MtcNumber();
            // Same derivation of the QoS flags as the phone branch without ASR, from the stored
            // audio QoS values.
            MtcCallDb.Mtc_CallDbGetAudioQos(lossRate, uam, lossRateAll, calllevelState);
            boolean isAudioRedundant = (lossRate.getValue() != 0) ? true : false;
            boolean isExtAudioMedia = (lossRateAll.getValue() != 0) ? true : false;
            boolean isAmrWbCalllevel = (calllevelState.getValue() != 0) ? true : false;

            MtcCallDb.Mtc_CallDbSetAudioRtxEnable(false);
            MtcCallDb.Mtc_CallDbSetSrtpCryptoType(0);
            MtcCallDb.Mtc_CallDbSetAecMode((short) 3);
            MtcCallDb.Mtc_CallDbSetResolutionControl(false);
            MtcCallDb.Mtc_CallDbSetVideoArs(true);
            MtcCallDb.Mtc_CallDbSetVideoArsParm(200000, 10000, 0, 0);
            MtcCallDb.Mtc_CallDbSetVideoArsFixBitrate(videoBitrate);
            MtcCallDb.Mtc_CallDbSetAudioQos(isAudioRedundant, false, isExtAudioMedia, true);
        }
    }

    /**
     * Audio mode applied by setCallMode: normal below API level HONEYCOMB, in-communication from
     * HONEYCOMB on.
     */
    public static int getAudioMode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return AudioManager.MODE_NORMAL;
        } else {
            return AudioManager.MODE_IN_COMMUNICATION;
        }
    }
}
