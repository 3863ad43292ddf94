/*
 * Wraps one WebRTC session together with a websocket signalling channel to an SFU server, running
 * most work on a private background HandlerThread. The usual order is: the constructor starts the
 * thread, init builds the WebrtcWrapper, start opens the channel, and the channel's open callback
 * starts the wrapper. The wrapper's local SDP goes out through signalHelper as an offer, and the
 * server's answer, ICE candidates and keepalives come back through the channel callbacks. Remote
 * mute calls also update the local wrapper, keep a four-state MuteState and report each state
 * change to the server. stop and release tear the session down on the same thread.
 */
package com.qihoo.videocloud.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qihoo.videocloud.webrtc.signal.SignalFactory;
import com.qihoo.videocloud.webrtc.util.RtcLogger;
import com.qihoo.videocloud.webrtc.ws.WsChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSink;

/**
 *    对外提供 WebRtc 封装接口
 *     完成媒体协商,sfu信令协商等
 *
 */
public class QHVCWebRTCKit {

    public final static String SFU_URL_DEBUG = "sfu.zyun.360.cn";

    public final static String SFU_URL_RELEASE = "media.zyun.360.cn";

    /**
     * Remote mute state as last reported to the server. The two muteRemote methods move between
     * these states and send stream_type 0 for NO_MUTE, 1 for MUTE_VIDEO_NOLY, 2 for
     * MUTE_AUDIO_ONLY and 3 for MUTE_ALL.
     */
    public static enum MuteState {NO_MUTE, MUTE_AUDIO_ONLY, MUTE_VIDEO_NOLY, MUTE_ALL}

    public final static String TAG = "[WebRTCJava_QHVCWebRTCKit]";

    /**
     * Handed to the wrapper in init. It wraps each local SDP into an offer built from the current
     * userId, mode, streamName, appname and credentials, plus the wrapper's push RTMP string and
     * stream type when a wrapper exists. It returns the channel's send result, so it expects
     * wsChannel to be open, which holds when the wrapper is started from the channel's onOpen
     * path.
     */
    public final WebrtcWrapper.SignalHelper signalHelper;

    // 设置信令根地址
    public static String mSfuUrl = SFU_URL_RELEASE;

    // 共享的 egl 环境
    public static EglBase mRootEglBase = EglBase.create();

    /**
     * Set by init; start sets streamName, and both values feed the offer signal and the log lines.
     */
    public String userId;
    public String streamName;

    // 通话的类型 默认为 发起
    public int mRtcMode;

    /**
     * Sent inside the offer; the startInner log masks the usign as "***" when it is non-empty.
     */
    public String mAccessKey;
    public String mUsign;
    /**
     * Passed to the wrapper's init and printed by startInner, so it must be non-null before start.
     */
    public Map<String, Object> mOptions;

    public final Context context;

    // 唯一标识一次连接
    public String sessionId;

    public WebrtcWrapper mWebrtcWrapper;

    /**
     * Null until the channel opens; onOpen then stores the part of the server URL after its first
     * '/'.
     */
    public String mSfuIp;

    public String appname;

    /**
     * Created only by wsStart when null and set back to null by wsStop, so a start after a stop
     * opens a fresh channel.
     */
    public WsChannel wsChannel;

    public QHVCWebrtcEventHandler eventNotify;

    /**
     * Copied into the wrapper during init, so setRemoteUid must come first to reach it. Answer
     * handling in mode 1 also reads this field directly as the uid for onRelaySN.
     */
    public String mRemoteUid = "-1";

    /**
     * Bound to the event thread's looper; it adds no message handling, and all work arrives as
     * posted Runnables.
     */
    public class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Serial queue for the wrapper, channel teardown and event callbacks; the wrapper also gets it
     * in init, so its callbacks share this thread.
     */
    public EventHandler internalEventHandler;

    /**
     * Only reaches the wrapper if it is set before init.
     */
    public SurfaceTextureHelper mSurfaceTextureHelper;

    /**
     * Written on the event thread only: start posts false and stop posts true. The keepalive loop
     * and reconnect return early while it is true.
     */
    public AtomicBoolean isExit = new AtomicBoolean(false);

    public MuteState muteState = MuteState.NO_MUTE;

    /**
     * Both keepalive stamps are reset in init and compared against a 2000 ms limit by the watchdog
     * in checkKeepAlive.
     */
    public long mLastRecvKeepAliveTime;

    public long mLastSendKeepAliveTime;

    public long mLastReconnectTime;

    /**
     * Reset to zero each time the signalling channel reports a successful open.
     */
    public long mFirstRecoonecTime;

    //以下是重连信令服务器
    public final int mReconnectionDelay = 1500;
    public final boolean NEED_RECONNECION = false;
    public int mMaxRetryTime = 15000;


    /**
     * sessionId starts as appname plus the creation time and is replaced by start with a name
     * built from the stream name.
     */
    public QHVCWebRTCKit(Context context, @NonNull String appname) {
        signalHelper = new WebrtcWrapper.SignalHelper() {
            @Override
            public boolean sendLocalSdp(String sdpString) {
                String rtmpUrl = null;
                int pushStreamType = 0;
                if (mWebrtcWrapper != null) {
                    rtmpUrl = mWebrtcWrapper.getPushRtmpStr();
                    pushStreamType = mWebrtcWrapper.getSFUStreamType();
                }
                String offerMsg = SignalFactory.genOfferSignal(userId, mRtcMode, streamName, QHVCWebRTCKit.this.appname, sdpString, rtmpUrl, pushStreamType, mAccessKey, mUsign);

                RtcLogger.i(TAG, sessionId, this.getClass().getSimpleName() + " sendLocalSdp, offer: " + offerMsg);
                boolean r = wsChannel.sendMsg(offerMsg);
                return r;
            }
        };

        long time = System.currentTimeMillis();

        this.appname = appname;

        // For example, appname "demo" and a time of 123 give "demo_123".
        this.sessionId = this.appname + "_" + time;

        this.context = context;

        // Must run in the constructor because every other method posts to internalEventHandler.
        threadInit();
    }

    /**
     * 检查异步调用的返回值
     */
    private void checkAsyncRet(QHVCCallback<String> callback, int ret, String tip) {
        // A null callback gets nothing. A ret of 0 calls onSuccess with tip + " async call
        // success". Any other value, such as -1, calls onFailed(-1, tip + " handler post failed
        // ").
        if (callback == null) {
            return;
        }
        if (ret != 0) {
            callback.onFailed(-1, tip + " handler post failed ");
        } else {
            callback.onSuccess(tip + " async call success");
        }
    }

    /**
     * 检查 handler post 是否成功
     */
    private void checkHandleRet(QHVCCallback<String> callback, boolean ret, String tip) {
        // A successful post reports nothing here, because the posted task reports the result
        // later. A failed post, for example after threadDestory quit the looper, reports failure
        // at once. If the post succeeds but the wrapper is null, the callback is never called.
        if (ret) {
            return;
        }
        checkAsyncRet(callback, -1, tip);
    }

    /**
     * Schedules a self-repeating watchdog on the event thread every 2000 ms. Each run warns if
     * either keepalive stamp is older than 2000 ms, but does nothing else about it. Each call from
     * start adds its own loop, and a loop ends only when it runs while isExit is true.
     */
    private void checkKeepAlive() {
        RtcLogger.i(TAG, sessionId, "QHVCWebRTCKit start check KeepAlive...  ");
        Runnable task = new Runnable() {
            int idx = 0;
            // The formatter and the two Date objects belong to this one task and are only used on
            // the event thread.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date date1 = new Date();
            Date date2 = new Date();

            @Override
            public void run() {
                if (isExit.get()) {
                    return;
                }
                long current = System.currentTimeMillis();

                // Example: last receive at 1000 ms and now 3500 ms gives a gap of 2500, which
                // exceeds 2000 and logs the timeout warning.
                if (current - mLastRecvKeepAliveTime > 2000 || current - mLastSendKeepAliveTime > 2000) {
                    RtcLogger.w(TAG, sessionId, this.getClass().getSimpleName() + ", KeepAlive timeout. sn: " + streamName + ",uid:" + userId);
                }
                idx++;
                // The two stamps are logged on every second run, about once every 4 s.
                if (idx % 2 == 0) {
                    date1.setTime(mLastRecvKeepAliveTime);
                    date2.setTime(mLastSendKeepAliveTime);

                    RtcLogger.i(TAG, sessionId, this.getClass().getSimpleName() + ", LastRecvKeepAliveTime:"
                            + df.format(date1) + ",LastSendKeepAliveTime: " + df.format(date2) + ", sn: " + streamName + ",uid:" + userId);
                }
                // Reschedules itself; the isExit check at the top is the only exit from the loop.
                internalEventHandler.postDelayed(this, 2000);
            }
        };

        internalEventHandler.postDelayed(task, 2000);
    }

    /**
     * Returns the first entry of the list, or "" when the list is null or empty.
     */
    private String getWsServer(List<String> serverList) {
        String server = "";
        if (serverList != null && serverList.size() > 0) {
            server = serverList.get(0);
        }
        return server;
    }

    /**
     * Delivers the error on the event thread; it is dropped if no handler was registered by init.
     */
    private void postError(final int error, final int code) {
        internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventNotify != null) {
                    eventNotify.onError(error, code);
                }
            }
        });
    }

    private void postState(final String state) {
        internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventNotify != null) {
                    eventNotify.onState(state);
                }
            }
        });
    }

    /**
     * Stops the wrapper with its destroy flag set and closes the channel. It then reports error 3
     * with code 0 and opens no new connection. After stop has set isExit, it does nothing.
     */
    private synchronized void reconnect() {
        if (isExit.get()) {
            return;
        }
        if (mWebrtcWrapper != null) {
            mWebrtcWrapper.stop(null, true);
        }
        wsStop();
        RtcLogger.w(TAG, sessionId, this.getClass().getSimpleName() + " don't reconnect, connect lost, sn: " + streamName);
        postError(3, 0);
    }

    /**
     * Replies {"type":"message","subtype":"keepalive"} and stamps the send time. It is only called
     * in answer to a server keepalive, so the send stamp advances only while the server keeps
     * pinging.
     */
    private void sendKeepAlive() {
        if (wsChannel != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", "message");
                json.put("subtype", "keepalive");

            } catch (Exception e) {
                e.printStackTrace();
            }

            wsChannel.sendMsg(json.toString());

            mLastSendKeepAliveTime = System.currentTimeMillis();
        }

    }

    /**
     * Static, so it affects the host used by every instance's next start.
     */
    public static void setTestEnvironment(boolean isTest) {
        if (isTest) {
            mSfuUrl = SFU_URL_DEBUG;
        } else {
            mSfuUrl = SFU_URL_RELEASE;
        }
    }

    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the signalling channel. On open, it posts wrapper.start(sessionId) to the event
     * thread, so init must already have created the wrapper. A failure is only logged. The summary
     * log dereferences eventNotify and mOptions, so it throws if init has not run. It always
     * returns 0.
     */
    private int startInner() {

        postState("start connect sfu signal server");

        wsStart(mSfuUrl, new QHVCCallback<String>() {
            @Override
            public void onFailed(int errno, String tip) {
                RtcLogger.e(TAG, sessionId, this.getClass().getSimpleName() + " ws fail. errCode=" + errno + " errMsg=" + tip + " url=" + mSfuUrl);

            }

            @Override
            public void onSuccess(final String sfuUrl) {
                internalEventHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mFirstRecoonecTime = 0;

                        postState("sfu signal server connected " + sfuUrl);
                        RtcLogger.i(TAG, sessionId, this.getClass().getSimpleName() + " sfu signal server connected success " + sfuUrl);
                        mWebrtcWrapper.start(sessionId);

                    }
                });


            }
        });

        // The usign is masked so credentials do not appear in the log.
        String msg = String.format(Locale.US, " startInner"
                        + " userId:%s sn:%s ak:%s usign:%s rtcMode:%d notify:%s sfu:%s \noptions:%s"
                , userId, streamName, mAccessKey, TextUtils.isEmpty(mUsign) ? "" : "***", mRtcMode, eventNotify.toString(), mSfuUrl, mOptions.toString());
        RtcLogger.i(TAG, sessionId, QHVCWebRTCKit.class.getSimpleName() + msg);

        return 0;
    }

    /**
     * Quitting the looper ends the event thread; later posts to internalEventHandler return false
     * and the posted work never runs.
     */
    private void threadDestory() {

        if (internalEventHandler != null) {

            internalEventHandler.removeCallbacks(null);
            internalEventHandler.getLooper().quit();
        }
    }

    /**
     * Each instance owns one background-priority thread; everything posted to internalEventHandler
     * runs there in order.
     */
    private void threadInit() {
        HandlerThread eventThread = new HandlerThread(TAG + "EventThread", Process.THREAD_PRIORITY_BACKGROUND);
        eventThread.start();
        Looper looper = eventThread.getLooper();
        internalEventHandler = new EventHandler(looper);
    }


    private void wsStart(String serverUrl, final QHVCCallback<String> cb) {
        if (wsChannel == null) {
            serverUrl = "wss://" + serverUrl + "/rtc";

            RtcLogger.i(TAG, sessionId, ", wsStart, sfu url : " + serverUrl);

            wsChannel = new WsChannel(serverUrl, new WsChannel.Callback() {
                // Ensures that only the first of onClose or onError after an open schedules
                // reconnect; onOpen clears it again.
                public boolean mIsNotifyFailed = false;

                @Override
                public synchronized void onClose(int code, String reason, boolean remote) {
                    super.onClose(code, reason, remote);
                    if (!mIsNotifyFailed) {
                        internalEventHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reconnect();
                            }
                        }, mReconnectionDelay);
                    }
                    mIsNotifyFailed = true;
                    RtcLogger.i(TAG, sessionId, "QHVCWebRTCKit sfu signal onClose(), sn: " + streamName + "," +
                            "code: " + code + ", reason: " + reason + ", remote: " + remote);
                    if (eventNotify != null) {
                        eventNotify.onInfo("sfu onClose, code:" + code + ",reason:" + reason + ",remote:" + remote);
                    }
                }

                @Override
                public synchronized void onError(Exception ex) {
                    if (!mIsNotifyFailed) {
                        internalEventHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reconnect();
                            }
                        }, mReconnectionDelay);
                    }
                    mIsNotifyFailed = true;

                    RtcLogger.e(TAG, sessionId, "QHVCWebRTCKit sfu signal onError: " + ex.getMessage());
                    if (eventNotify != null) {
                        eventNotify.onInfo("sfu onError, " + ex.getMessage());
                    }
                }

                @Override
                public void onMessage(final String message) {
                    try {
                        RtcLogger.i(TAG, sessionId, " QHVCWebRTCKit sfu onMessage, message: " + message);

                        JSONObject json = new JSONObject(message);
                        String subType = json.optString("subtype");

                        // 空或 list 类型的消息不处理
                        if (!TextUtils.isEmpty(subType) && !TextUtils.equals(subType, "list")) {
                            // The SDP comes from answer.sdp and relay_sn from the top level. The
                            // remote description is applied on the event thread, while onRelaySN
                            // is called right away on the thread running this callback.
                            if (TextUtils.equals(subType, "answer")) {
                                JSONObject jsonAnswer =json.optJSONObject("answer");
                                final String sdp =jsonAnswer.optString("sdp");
                                final String relaySN = json.optString("relay_sn");

                                internalEventHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebrtcWrapper.setRemoteDescription(sdp);
                                    }
                                });

                                if (eventNotify != null) {
                                    String uid = userId;
                                    // In mode 1 the reported uid is the remote uid set through
                                    // setRemoteUid, not the local userId.
                                    if (mRtcMode == 1) {
                                        uid = mRemoteUid;
                                    }
                                    RtcLogger.i(TAG, sessionId, "QHVCWebRTCKit onRelaySN, relaySN: " + relaySN + ",uid:"
                                            + uid + ",streamName: " + streamName);
                                    eventNotify.onRelaySN(relaySN, uid, streamName);
                                }
                            } else if (TextUtils.equals(subType, "candidate")) {

                                // The candidate string is read from candidate.candidate inside the
                                // posted task, so that lookup runs on the event thread, outside
                                // this try block.
                                internalEventHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebrtcWrapper.addIceCandidate(json.optJSONObject("candidate").optString("candidate"));
                                    }
                                });
                            } else if (TextUtils.equals(subType, "keepalive")) {

                                // The receive stamp is taken on this callback's thread at once;
                                // the reply is sent from the event thread.
                                mLastRecvKeepAliveTime = System.currentTimeMillis();
                                internalEventHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendKeepAlive();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        RtcLogger.w(TAG, sessionId, e.getMessage() + "");
                    }
                }

                @Override
                public void onOpen(String url) {
                    super.onOpen(url);
                    if (cb != null) {

                        if (!TextUtils.isEmpty(url)) {
                            int firstFlagIndex = url.indexOf("/");
                            if (firstFlagIndex >= 0 && firstFlagIndex < url.length()) {
                                mSfuIp = url.substring(firstFlagIndex + 1);
                            }
                        }

                        // Re-arms the onClose and onError handlers so the next loss schedules
                        // reconnect again.
                        mIsNotifyFailed = false;
                        RtcLogger.i(TAG, sessionId, " QHVCWebRTCKit sfu onOpen, remoteUrl: " + url + ", sn:" + streamName);
                        // For start's callback, this posts wrapper.start and so begins media
                        // negotiation.
                        cb.onSuccess(url);
                        if (eventNotify != null) {
                            eventNotify.onInfo("sfu onOpen: " + mSfuIp);
                        }
                    }
                }
            });

            if (eventNotify != null) {
                eventNotify.onInfo("start sfu: " + serverUrl);
            }

            // Opening is asynchronous; results arrive through the callbacks above.
            wsChannel.start();

        }
    }
    /**
     * Follows the pattern shared by the sink and mute methods: the wrapper call runs on the event
     * thread and its return code reaches cb through checkAsyncRet, while a failed post is reported
     * at once.
     */
    public void addLocalVideoSink(final VideoSink renderer, final QHVCCallback<String> cb) {
        boolean rt = internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebrtcWrapper != null) {
                    int ret = mWebrtcWrapper.addLocalVideoSink(renderer);
                    checkAsyncRet(cb, ret, "addLocalVideoSink");
                }
            }
        });
        checkHandleRet(cb, rt, "addLocalVideoSink");
    }

    /**
     * Add render VideoSink fot the remote video
     */
    public void addRemoteVideoSink(final VideoSink renderer, final QHVCCallback<String> cb) {
        boolean rt = internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebrtcWrapper != null) {
                    int ret = mWebrtcWrapper.addRemoteVideoSink(renderer);
                    checkAsyncRet(cb, ret, "addRemoteVideoSink");
                }
            }
        });
        checkHandleRet(cb, rt, "addRemoteVideoSink");
    }

    /**
     * Get egl context
     *
     */
    public EglBase.Context getEglBaseContext() {

        // A single static EglBase is created when the class loads and shared by all instances;
        // init also hands it to the wrapper.
        return mRootEglBase.getEglBaseContext();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSfuIP() {
        // Null until the signalling channel has opened.
        return mSfuIp;
    }

    public WebrtcWrapper getWebrtcWrapper() {
        return mWebrtcWrapper;
    }

    public int getmRtcMode() {
        return mRtcMode;
    }

    /**
     * Creates a new wrapper bound to signalHelper and the event handler. It copies in the surface
     * helper and remote uid as they are now, so their setters must run first. It must precede
     * start, which relies on the wrapper and on a non-null eventNotify and options.
     */
    public void init(@NonNull String userId, @NonNull String accessKey, @NonNull String usign, int rtcMode, Map<String, Object> options, @NonNull QHVCWebrtcEventHandler eventNotify) {

        this.userId = userId;
        this.mAccessKey = accessKey;
        this.mUsign = usign;

        this.eventNotify = eventNotify;
        this.mRtcMode = rtcMode;
        this.mOptions = options;

        RtcLogger.i(TAG, sessionId, QHVCWebRTCKit.class.getSimpleName() + "start");

        mWebrtcWrapper = new WebrtcWrapper(userId, context, mRtcMode, signalHelper, internalEventHandler);
        mWebrtcWrapper.setSurfaceTextureHelper(mSurfaceTextureHelper);
        mWebrtcWrapper.setRemoteUid(mRemoteUid);
        mWebrtcWrapper.init(mOptions, this.eventNotify, mRootEglBase);

        // Without this reset the stamps would be 0, and the first watchdog run would see a gap the
        // size of the whole clock value.
        mLastRecvKeepAliveTime = System.currentTimeMillis();

        mLastSendKeepAliveTime = System.currentTimeMillis();
    }

    /**
     * 关闭或打开本地音频
     */
    public void muteLocalAudioStream(final boolean mute, final QHVCCallback<String> cb) {
        // The result reaches cb only if the wrapper exists when the task runs.
        boolean rt = internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebrtcWrapper != null) {
                    int ret = mWebrtcWrapper.muteLocalAudioStream(mute);
                    checkAsyncRet(cb, ret, "muteLocalAudioStream");
                }
            }
        });
        checkHandleRet(cb, rt, "muteLocalAudioStream");
    }

    /**
     * 关闭或打开本地视频
     */
    public void muteLocalVideoStream(final boolean mute, final QHVCCallback<String> cb) {
        boolean rt = internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebrtcWrapper != null) {
                    int ret = mWebrtcWrapper.muteLocalVideoStream(mute);
                    checkAsyncRet(cb, ret, "muteLocalVideoStream");
                }
            }
        });
        checkHandleRet(cb, rt, "muteLocalVideoStream");
    }

    /**
     * 设置是否播放远端音频
     *
     * @param mute true:不播放，false:播放
     */
    public void muteRemoteAudioStream(final boolean mute, final QHVCCallback<String> cb) {
        // Also tells the server, right away on the caller's thread, using muteState. From NO_MUTE,
        // mute sends 2 and moves to MUTE_AUDIO_ONLY, while unmute resends 0. From MUTE_AUDIO_ONLY,
        // unmute sends 0. From MUTE_VIDEO_NOLY, mute sends 3. From MUTE_ALL, unmute sends 1 and
        // moves to MUTE_VIDEO_NOLY. The remaining cases send nothing.
        boolean rt = internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebrtcWrapper != null) {
                    int ret = mWebrtcWrapper.muteRemoteAudioStream(mute);
                    checkAsyncRet(cb, ret, "muteRemoteAudioStream");
                }
            }
        });
        checkHandleRet(cb, rt, "muteRemoteAudioStream");

        // A local copy keeps this call working on one channel even if wsStop clears the field
        // meanwhile.
        final WsChannel channel = wsChannel;
        if (channel != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", "message");
                json.put("subtype", "streaming");

                // Example: after muteRemoteVideoStream(true) the state is MUTE_VIDEO_NOLY; muting
                // audio then sends stream_type 3 and the state becomes MUTE_ALL.
                switch (muteState) {
                    case NO_MUTE:
                        if (mute) {
                            json.put("stream_type", 2);
                            muteState = MuteState.MUTE_AUDIO_ONLY;
                        } else {
                            json.put("stream_type", 0);
                            muteState = MuteState.NO_MUTE;
                        }
                        RtcLogger.i(TAG, sessionId, "muteRemoteAudioStream " + json.toString() + "" + " " + mute);

                        channel.sendMsg(json.toString());
                        break;
                    case MUTE_AUDIO_ONLY:
                        if (!mute) {
                            json.put("stream_type", 0);
                            channel.sendMsg(json.toString());
                            muteState = MuteState.NO_MUTE;
                            RtcLogger.i(TAG, sessionId, "muteRemoteAudioStream " + json.toString() + "" + " " + mute);

                        } else {
                            RtcLogger.i(TAG, sessionId, "muteRemoteAudioStream do nothing MUTE_AUDIO_ONLY" + " " + mute);

                        }
                        break;
                    case MUTE_VIDEO_NOLY:
                        if (mute) {
                            json.put("stream_type", 3);
                            RtcLogger.i(TAG, sessionId, "muteRemoteAudioStream " + json.toString() + "" + " " + mute);

                            channel.sendMsg(json.toString());
                            muteState = MuteState.MUTE_ALL;
                        } else {
                            RtcLogger.i(TAG, sessionId, "muteRemoteAudioStream do nothing MUTE_VIDEO_NOLY" + " " + mute);

                        }
                        break;
                    case MUTE_ALL:
                        if (!mute) {
                            json.put("stream_type", 1);
                            RtcLogger.i(TAG, sessionId, "muteRemoteAudioStream " + json.toString() + "" + " " + mute);

                            channel.sendMsg(json.toString());
                            muteState = MuteState.MUTE_VIDEO_NOLY;
                        } else {
                            RtcLogger.i(TAG, sessionId, "muteRemoteAudioStream do nothing MUTE_ALL" + " " + mute);

                        }

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置是否播放远端视频
     *
     * @param mute true:不播放，false:播放
     */
    public void muteRemoteVideoStream(final boolean mute, final QHVCCallback<String> cb) {
        // Mirrors muteRemoteAudioStream for video. From NO_MUTE, mute sends 1 and moves to
        // MUTE_VIDEO_NOLY, while unmute resends 0. From MUTE_AUDIO_ONLY, mute sends 3. From
        // MUTE_VIDEO_NOLY, unmute sends 0. From MUTE_ALL, unmute sends 2 and moves to
        // MUTE_AUDIO_ONLY.
        boolean rt = internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebrtcWrapper != null) {
                    int ret = mWebrtcWrapper.muteRemoteVideoStream(mute);
                    checkAsyncRet(cb, ret, "muteRemoteVideoStream");
                }
            }
        });
        checkHandleRet(cb, rt, "muteRemoteVideoStream");

        final WsChannel channel = wsChannel;
        if (channel != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", "message");
                json.put("subtype", "streaming");

                // Example: from MUTE_ALL, muteRemoteVideoStream(false) sends stream_type 2 and
                // leaves only audio muted.
                switch (muteState) {
                    case NO_MUTE:
                        if (mute) {
                            json.put("stream_type", 1);
                            muteState = MuteState.MUTE_VIDEO_NOLY;
                        } else {
                            json.put("stream_type", 0);
                            muteState = MuteState.NO_MUTE;
                        }
                        RtcLogger.i(TAG, sessionId, "muteRemoteVideoStream " + json.toString() + "" + " " + mute);

                        channel.sendMsg(json.toString());
                        break;
                    case MUTE_AUDIO_ONLY:
                        if (mute) {
                            json.put("stream_type", 3);
                            RtcLogger.i(TAG, sessionId, "muteRemoteVideoStream " + json.toString() + "" + " " + mute);

                            channel.sendMsg(json.toString());
                            muteState = MuteState.MUTE_ALL;
                        } else {
                            RtcLogger.i(TAG, sessionId, "muteRemoteVideoStream do nothing MUTE_AUDIO_ONLY" + " " + mute);

                        }
                        break;
                    case MUTE_VIDEO_NOLY:
                        if (!mute) {
                            json.put("stream_type", 0);
                            RtcLogger.i(TAG, sessionId, "muteRemoteVideoStream " + json.toString() + "" + " " + mute);

                            channel.sendMsg(json.toString());
                            muteState = MuteState.NO_MUTE;
                        } else {
                            RtcLogger.i(TAG, sessionId, "muteRemoteVideoStream do nothing MUTE_VIDEO_NOLY" + " " + mute);

                        }
                        break;
                    case MUTE_ALL:
                        if (!mute) {
                            json.put("stream_type", 2);
                            RtcLogger.i(TAG, sessionId, "muteRemoteVideoStream " + json.toString() + "" + " " + mute);

                            channel.sendMsg(json.toString());
                            muteState = MuteState.MUTE_AUDIO_ONLY;
                        } else {
                            RtcLogger.i(TAG, sessionId, "muteRemoteVideoStream do nothing MUTE_ALL" + " " + mute);

                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queued behind any earlier tasks, so a stop posted first still runs before the thread quits.
     * After this, posts fail and async callbacks report failure.
     */
    public synchronized void release() {
        internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                wsStop();
                threadDestory();
            }
        });
    }

    /**
     * Remove render VideoSink for the local video
     */
    public void removeLocalVideoSink(final VideoSink renderer, final QHVCCallback<String> cb) {
        // Same post-and-report pattern as addLocalVideoSink.
        boolean rt = internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebrtcWrapper != null) {
                    int ret = mWebrtcWrapper.removeLocalVideoSink(renderer);
                    checkAsyncRet(cb, ret, "removeLocalVideoSink");
                }
            }
        });
        checkHandleRet(cb, rt, "removeLocalVideoSink");

    }

    /**
     * Remove render VideoSink for the remote video
     */
    public void removeRemoteVideoSink(final VideoSink renderer, final QHVCCallback<String> cb) {
        boolean rt = internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebrtcWrapper != null) {
                    int ret = mWebrtcWrapper.removeRemoteVideoSink(renderer);
                    checkAsyncRet(cb, ret, "removeRemoteVideoSink");
                }
            }
        });
        checkHandleRet(cb, rt, "removeRemoteVideoSink");
    }

    /**
     * Read directly during answer handling at any time, but it only reaches the wrapper if set
     * before init.
     */
    public void setRemoteUid(String remoteUid) {
        mRemoteUid = remoteUid;
    }

    public void setSurfaceTextureHelper(SurfaceTextureHelper surfaceTextureHelper) {
        mSurfaceTextureHelper = surfaceTextureHelper;
    }

    /**
     * Set Video Profile
     */
    public void setVideoProfile(final int width, final int height, final int frameRate, final int bitrate, final boolean isPortraitMode) {
        // Has no callback: the profile is silently dropped if the post fails or no wrapper exists
        // yet.
        internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mWebrtcWrapper) {
                    mWebrtcWrapper.setVideoProfile(width, height, frameRate, bitrate, isPortraitMode);
                }
            }
        });
    }

    /**
     * Mode 0 names the session with "_send" and any other mode with "_recv", so "room1" in mode 0
     * becomes "room1_send". The isExit reset is posted before the channel's open callback can post
     * wrapper.start, so it runs first. It returns startInner's result, which is always 0.
     */
    public synchronized int start(@NonNull String streamname) {
        this.streamName = streamname;

        if (mRtcMode == 0) {
            sessionId = this.streamName + "_send";
        } else {
            sessionId = this.streamName + "_recv";
        }

        internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                isExit.set(false);
            }
        });

        int errno = startInner();

        checkKeepAlive();

        return errno;
    }

    /**
     * The teardown runs on the event thread. isExit is set first so pending keepalive and
     * reconnect tasks return early. The wrapper is stopped with isDestroy, the channel is closed,
     * and onDestory is reported. The log line below runs immediately, before the task.
     */
    public synchronized void stop(final boolean isDestroy) {
        internalEventHandler.post(new Runnable() {
            @Override
            public void run() {
                isExit.set(true);
                if (mWebrtcWrapper != null) {
                    mWebrtcWrapper.stop(null, isDestroy);
                }

                wsStop();
                if (eventNotify != null) {
                    eventNotify.onDestory(userId, streamName);
                }
            }
        });


        RtcLogger.w(TAG, sessionId, this.getClass().getSimpleName() + " stop");

    }

    /**
     * Clearing the field lets the next wsStart build a new channel; the shown callers invoke it
     * from the event thread.
     */
    public void wsStop() {
        RtcLogger.i(TAG, sessionId, ", wsStop(). ");

        if (wsChannel != null) {
            wsChannel.stop();
            wsChannel = null;
        }
    }
}
