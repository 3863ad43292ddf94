/*
 * Base for an interactive live-streaming engine: it keeps room state in step with a room server
 * and reports session quality. The constructor reads the shared config and the cloud-control JSON
 * to set the feedback interval and to decide whether the mix layout is pushed after a room join.
 * The join flow calls ServerApi and, on success, runs updateLayoutToServer, which sends the layout
 * as a user option or a room option depending on mStreamLifeCycle. Failed option updates retry on
 * a new thread every 60 s while mJoinChannelSuc is true. Reports are throttled by timestamps per
 * kind, and room membership is polled and compared with userList to raise join and offline events.
 */
package com.qihoo.livecloud.interact.interactsdk;

import android.text.TextUtils;

import com.qihoo.livecloud.interact.api.QHVCInteractiveConstant;
import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamConfig;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamRegion;
import com.qihoo.livecloud.interact.net.ServerApi;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.interact.utils.SDKInteractCloudControl;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.videocloud.webrtc.util.RTCStatsReportParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Abstract base; subclasses share all state through these public fields. Every server call reads
 * mChannelName and myUid as they are at the moment of the call.
 */
public abstract class QHLieCloudUseBase implements QHLiveCloudInteractEngine {
    public String myUid = "";
    public String myStreamName = "";

    public LiveCloudConfig liveCloudConfig;
    public QHLCQOSStats mQosStats;
    public QHLCInteractFeedback mFeedBack;

    /**
     * Time of the last vendor heartbeat report. initData sets it 60 s in the past, so the first
     * dotVendorHeartbeat call after construction passes its 60 s check.
     */
    public long mLastHeartBeatTime = System.currentTimeMillis();
    /**
     * Maps each remote uid to the time its video stats were last reported. dotRemoteVideoStats
     * uses it to throttle each uid separately.
     */
    public HashMap<String, Long> lastRemoteStatsMap = new HashMap<>();

    public QHVCInteractiveEventHandler mEngineEventHandler;


    public String mChannelName;
    /**
     * Feedback period in seconds. The constructor replaces any value below 1 with 10.
     */
    public int mFeedBackStatusInterval = 0;
    /**
     * Taken from cloud control as combinedTask == 1. If the config JSON does not parse, it stays
     * true. When true, a successful room join pushes the mix layout.
     */
    public boolean mUseLiveCloudCombineStream = true;//是否使用我们的合流方式
    /**
     * BIND_ROOM sends the mix option as the room option on join and updates. Any other value, such
     * as BIND_USER, sends it as the user option instead.
     */
    public QHVCInteractiveConstant.StreamLifeCycle mStreamLifeCycle = QHVCInteractiveConstant.StreamLifeCycle.BIND_ROOM;
    /**
     * Only role mode 1 enables periodic RTC feedback and the room heartbeat. It starts at 2, so
     * neither runs until a subclass sets 1.
     */
    public int mCurrRoleMode = 2;
    /**
     * Role string sent with every feedback record and with the join stat.
     */
    public String mActualRoleMode = "audience";

    public QHVCInteractiveMixStreamConfig mMixStreamConfig;
    public QHVCInteractiveMixStreamRegion[] mMixStreamRegions;

    /**
     * Time of the last room heartbeat request. It starts at construction time, so the first
     * heartbeat waits close to a full interval.
     */
    public long mLastHeartBeatTime_waterBear = System.currentTimeMillis();

    public long lastFeedBackTime = System.currentTimeMillis();
    public long startFeedBackTime = System.currentTimeMillis();
    /**
     * True means periodic feedback is suppressed. feedbackBegin clears it and
     * feebackForLeaveChannel sets it again.
     */
    public AtomicBoolean mFeedBackOver = new AtomicBoolean(true);
    public AtomicBoolean mJoinChannelSuc = new AtomicBoolean(false);//是否加入房间成功


    /**
     * Example: with no parsable cloud config, the interval stays 0 and becomes 10, and the
     * combined stream stays on. With combinedTask 0 and interval 5, the combined stream is off and
     * feedback goes out every 5 s.
     */
    public QHLieCloudUseBase(QHLCQOSStats qosStats, String sdkVersion) {
        mQosStats = qosStats;
        liveCloudConfig = QHLiveCloudConfig.getInstance().getLiveCloudConfig();
        mFeedBack = new QHLCInteractFeedback(liveCloudConfig.getSid(), sdkVersion);
        mFeedBack.setCid(liveCloudConfig.getCid());

        SDKInteractCloudControl dynamicConfig = SDKInteractCloudControl.fromJsonString(
                CloudControlManager.getInstance().getConfigJson());
        if (dynamicConfig != null) {
            mFeedBackStatusInterval = dynamicConfig.getStreamStatusInterval();
            mUseLiveCloudCombineStream = (dynamicConfig.getCombinedTask() == 1);
        }
        if (mFeedBackStatusInterval < 1) {
            mFeedBackStatusInterval = 10;
        }
        // Resets the throttling clocks after the fields above are set. This overwrites the values
        // from the field initialisers.
        initData();
    }

    private void initData() {
        mLastHeartBeatTime_waterBear = System.currentTimeMillis();
        // Backdating by exactly 60 s lets the first vendor heartbeat go out as soon as at least 1
        // ms has passed.
        mLastHeartBeatTime = System.currentTimeMillis() - (60 * 1000);
        // The first delay histogram goes out no earlier than 10 s after construction.
        lastDotDelayTime = System.currentTimeMillis();
    }

    /**
     * Records stat 323 for an option update. err is 0 on success or the server error code on
     * failure.
     */
    private void dotWBMixStreamInfoUpdate(String option, int err) {
        if (mQosStats != null) {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("streamLifeCycle", mStreamLifeCycle);
            extras.put("userOption", option);
            mQosStats.notifyStat(323, err, extras);
        }
    }

    /**
     * Opens a feedback session. It enables the periodic sends in feedbackForRtcStats and posts a
     * first record with no extras and eof false.
     */
    public void feedbackBegin() {

        mFeedBackOver.set(false);

        if (mFeedBack != null) {
            mFeedBack.notifyFeedback(null, mActualRoleMode, mChannelName, QHLiveCloudConfig.getInstance().getStreamId(), false, 0);
        }
    }

    // 上次上报帧间延迟统计的时间
    public long lastDotDelayTime = 0;


    /**
     * Sends at most one feedback record per interval, and only for role mode 1. A null rtcStats is
     * logged and ignored.
     */
    public void feedbackForRtcStats(QHVCInteractiveEventHandler.RtcStats rtcStats) {

        if (rtcStats == null) {
            InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, feedbackForRtcStats failed, rtcStats is NULL! ");
            return;
        }
        if (mCurrRoleMode != 1) {
            return;
        }

        long currTime = System.currentTimeMillis();

        long difference_lastfeedback = currTime - lastFeedBackTime;
        // Example: with an interval of 10, a send needs more than 10000 ms since lastFeedBackTime.
        // A call after 9999 ms does nothing.
        if (difference_lastfeedback > mFeedBackStatusInterval * 1000) {

            // The window restarts here, before the mFeedBackOver check. A window that ends while
            // feedback is suppressed is therefore used up without a send.
            lastFeedBackTime = System.currentTimeMillis();

            HashMap<String, Object> extras = new HashMap<>();

            JSONObject rtcCtxObj = new JSONObject();
            try {

                String pullAddress = QHLiveCloudConfig.getInstance().getPullAddress();
                rtcCtxObj.put("dst", pullAddress);

                String canvasAddress = null;
                int out_width = 0;
                int out_height = 0;
                if (mMixStreamConfig != null) {
                    canvasAddress = mMixStreamConfig.getMixStreamAddr();
                    out_width = mMixStreamConfig.getCanvasWidth();
                    out_height = mMixStreamConfig.getCanvasHeight();
                }
                // A null or empty mix address gives mode 1 with no canvas fields. Otherwise it
                // gives mode 3 with the mix destination and the canvas size from mMixStreamConfig.
                if (!TextUtils.isEmpty(canvasAddress)) {//混流布局，包含画布
                    rtcCtxObj.put("mode", 3);

                    rtcCtxObj.put("mix_dst", canvasAddress);

                    rtcCtxObj.put("out_width", out_width);
                    rtcCtxObj.put("out_height", out_height);

                } else {//未混流
                    rtcCtxObj.put("mode", 1);
                }

            } catch (Exception e) {
                // If a put fails, rtc_ctx is still sent with whatever keys were added before the
                // failure.
                e.printStackTrace();
            }


            extras.put("sendQuality", rtcStats.quality);
            extras.put("sendBitrate", rtcStats.txVideoKBitRate);
            extras.put("sendFps", rtcStats.fps);
            extras.put("sendAudioBitRate", rtcStats.txAudioKBitRate);
            extras.put("totalTime", System.currentTimeMillis() - startFeedBackTime);
            // The length of the window that just closed, measured before lastFeedBackTime was
            // reset.
            extras.put("timeDuration", difference_lastfeedback);
            extras.put("rtc_ctx", rtcCtxObj.toString());

            if (mFeedBack != null && !mFeedBackOver.get()) {
                mFeedBack.notifyFeedback(extras, mActualRoleMode, mChannelName,
                        QHLiveCloudConfig.getInstance().getStreamId(), false, 0);
            }
        }
    }

    /**
     * Final feedback record with eof true and the join return code. It is sent even when
     * mFeedBackOver is already true and whatever the role mode. The session is marked over only
     * when mFeedBack exists.
     */
    public void feebackForLeaveChannel(int sendQuality, int sendBitrate, int sendFps, int sendAudioBitRate, int rtcJoinRetCode) {
        HashMap<String, Object> extras = new HashMap<>();
        long totalTime = System.currentTimeMillis() - startFeedBackTime;
        long timeDuration = (System.currentTimeMillis() - lastFeedBackTime);
        extras.put("totalTime", totalTime);
        extras.put("timeDuration", timeDuration);
        extras.put("sendQuality", sendQuality);
        extras.put("sendBitrate", sendBitrate);
        extras.put("sendFps", sendFps);
        extras.put("sendAudioBitRate", sendAudioBitRate);

        if (mFeedBack != null) {
            mFeedBack.notifyFeedback(extras, mActualRoleMode, mChannelName,
                    QHLiveCloudConfig.getInstance().getStreamId(), true, rtcJoinRetCode);
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, feebackForLeaveChannel, eof=true");
            mFeedBackOver.set(true);
        }
    }

    /**
     * Registers this user in the room on the server. Exactly one of userOption and roomOption
     * carries originMixOption; the other is empty. BIND_ROOM puts it in roomOption, and any other
     * life cycle puts it in userOption.
     */
    public void roomJoinToServer(String originMixOption, RoomJoinCallback callback, String roomLoginProps) {


        String pushAddress = QHLiveCloudConfig.getInstance().getPushAddress();
        String pullAddress = QHLiveCloudConfig.getInstance().getPullAddress();
        String userOption = originMixOption;
        if (mStreamLifeCycle == QHVCInteractiveConstant.StreamLifeCycle.BIND_ROOM) {//是否用房间维度混流

            userOption = "";
        }
        String mixStreamPushAddress = getMixStreamPushAddress();
        // This starting value is always overwritten by the branch below.
        String roomOption = originMixOption;


        if (mStreamLifeCycle == QHVCInteractiveConstant.StreamLifeCycle.BIND_ROOM) {//是否用房间维度混流
            roomOption = originMixOption;
        } else {
            roomOption = "";
        }


        // Captured before the request so the callbacks can report join latency.
        long startTime = System.currentTimeMillis();
        ServerApi.ResultCallback<String> resultCallback = new ServerApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String object) {

                if (mQosStats != null) {
                    // The stat records the original option whichever field actually carried it.
                    mQosStats.dotWBRoomJoin(0, originMixOption, mActualRoleMode, System.currentTimeMillis() - startTime);
                }

                // Pushes the current layout starting at retry count 0, so it gets the full five
                // retries.
                if (mUseLiveCloudCombineStream) {
                    updateLayoutToServer(0);
                }

                if (null != callback) {
                    callback.onJoinSuccess();
                }

                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, roomJoinToServer success, roomId:" + mChannelName + ",uid:" + myUid);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {

                if (mQosStats != null) {
                    mQosStats.dotWBRoomJoin(errCode, originMixOption, mActualRoleMode, System.currentTimeMillis() - startTime);
                }

                InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, roomJoinToServer failed, errCode : " + errCode + ", errMsg:" + errMsg + "， roomId: " + mChannelName + ", uid: " + myUid);
                if (null != callback) {
                    callback.onJoinFailed(errCode, errMsg);
                }
                if (mEngineEventHandler != null) {
                    // Reports the join failure to the app as error 3601 with the server error
                    // code.
                    mEngineEventHandler.onError(3601, errCode);
                }
            }
        };


        ServerApi.roomJoin(mChannelName, myUid, pushAddress, pullAddress, userOption, roomLoginProps, mixStreamPushAddress, roomOption, resultCallback);

    }

    /**
     * Leaves the room on the server. It runs once with no retry and only logs and records latency.
     */
    public void roomQuitToServer() {

        long startTime = System.currentTimeMillis();
        ServerApi.ResultCallback<String> resultCallback = new ServerApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String object) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, roomQuitToServer success, roomId:" + mChannelName + ",uid:" + myUid);

                if (mQosStats != null) {
                    mQosStats.dotWBRoomQuit(0, System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, roomQuitToServer failed, errCode : " + errCode + ", errMsg:" + errMsg);

                if (mQosStats != null) {
                    mQosStats.dotWBRoomQuit(errCode, System.currentTimeMillis() - startTime);
                }
            }
        };
        ServerApi.roomQuit(mChannelName, myUid, resultCallback);

    }


    /**
     * Sends the room heartbeat only when roughly one server-defined period has passed and the role
     * mode is 1. Otherwise it returns before touching the timestamp.
     */
    public void roomUserHeartbeatToServer() {

        long duration = ((System.currentTimeMillis() - mLastHeartBeatTime_waterBear));
        // Example: with a heartbeat duration of 30 s, a request goes out once 27000 ms have
        // passed. The 3 s margin keeps sends ahead of the server's period.
        if (duration < QHLiveCloudConfig.getInstance().getHeartbeat_duration() * 1000 - 3000) {
            return;
        }
        if (mCurrRoleMode != 1) {
            return;
        }

        // Updated when the request is sent, not when it succeeds, so a failure waits a full period
        // before the next try.
        mLastHeartBeatTime_waterBear = System.currentTimeMillis();
        long startTime = System.currentTimeMillis();

        ServerApi.ResultCallback<String> resultCallback = new ServerApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String object) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, roomUserHeartbeatToServer success, roomId:" + mChannelName + ", uid:" + myUid);

                if (mQosStats != null) {
                    mQosStats.dotWBRoomUserHeartbeat(0, System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, roomUserHeartbeatToServer failed, errCode : " + errCode + ", errMsg:" + errMsg);

                if (mQosStats != null) {
                    mQosStats.dotWBRoomUserHeartbeat(errCode, System.currentTimeMillis() - startTime);
                }
            }
        };
        ServerApi.roomUserHeartbeat(mChannelName, myUid, resultCallback);
    }

    /**
     * Sends the user-level mix option. On failure it retries after 60 s on a new thread. Example:
     * started at 0, a first failure schedules attempt 1, and failures continue up to attempt 5,
     * which is not retried. That makes at most six attempts.
     */
    public void roomUpdateUserOptionToServer(String userOption, int currRetryTimes) {
        ServerApi.roomUpdateMemberOption(mChannelName, myUid, userOption, new ServerApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String object) {
                InteractLogger.i("LiveCloudInteract","LiveCloudInteract, roomUpdateUserOptionToServer success, roomId:" + mChannelName + ",uid:" + myUid);
                dotWBMixStreamInfoUpdate(userOption, 0);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                InteractLogger.e("LiveCloudInteract",
                        "LiveCloudInteract, roomUpdateUserOptionToServer failed, errCode : " + errCode + ", errMsg:" + errMsg + "， roomId: " + mChannelName + ", uid: " + myUid);
                dotWBMixStreamInfoUpdate(userOption, errCode);

                // The flag is read when the failure arrives, before the 60 s wait, so a retry
                // already scheduled still runs if the channel is left during the wait.
                if (mJoinChannelSuc.get()/*判断leave channel之后，则停止更新option*/) {
                    if (currRetryTimes < 5) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // If interrupted, the stack trace is printed and the retry is
                                    // sent at once.
                                    Thread.sleep(60000);//等待60s之后重发
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                roomUpdateUserOptionToServer(userOption, currRetryTimes + 1);
                            }
                        }.start();
                    }
                }

            }
        });
    }

    /**
     * Room-level counterpart of roomUpdateUserOptionToServer, with the same 60 s retry, the same
     * limit of five retries and the same mJoinChannelSuc check. Success is recorded as stat 323
     * but not logged.
     */
    public void roomUpdateRoomOptionToServer(String roomOption, int currRetryTimes) {
        ServerApi.roomUpdateRoomOption(mChannelName, myUid, roomOption, new ServerApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String object) {
                dotWBMixStreamInfoUpdate(roomOption, 0);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, roomUpdateRoomOptionToServer failed, errCode : " + errCode + ", errMsg:" + errMsg + "， roomId: " + mChannelName + ", uid: " + myUid);
                dotWBMixStreamInfoUpdate(roomOption, errCode);

                if (mJoinChannelSuc.get()/*判断leave channel之后，则停止更新option*/) {
                    if (currRetryTimes < 5) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(60000);//等待60s之后重发
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                roomUpdateRoomOptionToServer(roomOption, currRetryTimes + 1);
                            }
                        }.start();
                    }
                }
            }
        });
    }


    /**
     * Returns an empty string for unknown uids. uid must not be null, because Hashtable rejects
     * null keys.
     */
    public String getStreamName(String uid) {
        if (mUidStreamNameMap != null && mUidStreamNameMap.containsKey(uid)) {
            return mUidStreamNameMap.get(uid);
        }
        return "";
    }

    /**
     * Builds the option string from mMixStreamConfig and mMixStreamRegions. BIND_USER sends it as
     * the user option; every other life cycle sends it as the room option. Nothing is sent when
     * mFeedBack is null.
     */
    public void updateLayoutToServer(int currRetryTimes) {

        InteractLogger.i("LiveCloudInteract", "do updateLayoutToServer, currRetryTimes: " + currRetryTimes);


        if (mFeedBack != null) {
            String lcMixOption = mFeedBack.getMergeStreamOptionInfo(mMixStreamConfig, mMixStreamRegions);

            if (mStreamLifeCycle == QHVCInteractiveConstant.StreamLifeCycle.BIND_USER) {

                roomUpdateUserOptionToServer(lcMixOption, currRetryTimes);
            } else {
                roomUpdateRoomOptionToServer(lcMixOption, currRetryTimes);
            }
        }

    }

    public void setInteractiveEventHandler(QHVCInteractiveEventHandler mEngineEventHandler) {
        this.mEngineEventHandler = mEngineEventHandler;
    }

    /**
     * Stores the vendor library version so later feedback records carry it.
     */
    public void setVersionToFeedback(String vendorVersion) {
        if (mFeedBack != null) {
            mFeedBack.setNativeVersion(vendorVersion);
            InteractLogger.e("LiveCloudInteract", "LiveCloudInteract,  VendorVersion : " + vendorVersion);
        }
    }

    /**
     * Records stat 324 with the current layout string and code 0. It is the vendor-side
     * counterpart of the option-update stat.
     */
    public void dotVendorMixStreamUpdate() {

        if (mQosStats != null) {
            String lcMixOption = mFeedBack.getMergeStreamOptionInfo(mMixStreamConfig, mMixStreamRegions);
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("streamLifeCycle", mStreamLifeCycle);
            extras.put("userOption", lcMixOption);
            mQosStats.notifyStat(324, 0, extras);
        }
    }

    /**
     * Forwards vendor stats at most once per 60 s. Calls in between are dropped, not queued.
     */
    public void dotVendorHeartbeat(QHVCInteractiveEventHandler.RtcStats rtcStats, double cpuRatio, int sysCpuRatio, int appCpuRatio, int memoryKbs) {
        if (System.currentTimeMillis() - mLastHeartBeatTime > (60 * 1000)) {

            mLastHeartBeatTime = System.currentTimeMillis();

            mQosStats.dotVDHeartbeat(rtcStats, cpuRatio, sysCpuRatio, appCpuRatio, memoryKbs);
        }
    }

    /**
     * Example: a uid reported at time t is skipped at t+15 s and reported again at t+21 s. An
     * unseen uid defaults to 61 s ago, so its first stats always pass the 20 s check.
     */
    public void dotRemoteVideoStats(QHVCInteractiveEventHandler.RemoteVideoStats state) {
        long lastReportTime_5 = System.currentTimeMillis() - 61000;
        if (lastRemoteStatsMap.containsKey(state.uid)) {
            lastReportTime_5 = lastRemoteStatsMap.get(state.uid);
        }

        //interval > 20s
        if (System.currentTimeMillis() - lastReportTime_5 > 20000) {

            lastRemoteStatsMap.put(state.uid, System.currentTimeMillis());

            if (mQosStats != null) {
                mQosStats.dotVDOnRemoteVideoStats(state);
            }
        }

    }

    //rtc delay relative
    public HashMap<String, ArrayList<Integer>> mRtcVideoDelayMap = new HashMap<>();
    /**
     * Per-uid inter-frame delay samples in milliseconds, gathered between reports by
     * dotRtcDelayStatistics.
     */
    public HashMap<String, ArrayList<Integer>> mRtcAudioDelayMap = new HashMap<>();

    /**
     * Buckets the gathered samples into four ranges for each media type and sends stat 327.
     * delayMediaType must be non-null whenever samples are present.
     */
    public void dotRtcDelayStatistics(String uid, RTCStatsReportParser.RemoteStats remoteStats) {

        // Any delayMediaType other than "video" is filed as audio. Samples are appended per uid,
        // and both maps are cleared after each report, so each report counts only the samples
        // gathered since the last one.
        if (remoteStats.interframesdelay != null && remoteStats.interframesdelay.size() > 0) {//若不为空
            ArrayList<Integer> mDelaylist = new ArrayList<>();

            // When a uid has no list yet, the fresh list created above is filled and stored.
            if (remoteStats.delayMediaType.equals("video")) {
                if (mRtcVideoDelayMap.containsKey(uid)) {
                    mDelaylist = mRtcVideoDelayMap.get(uid);
                }
                for (Integer dProcessDelay : remoteStats.interframesdelay) {
                    mDelaylist.add(dProcessDelay);
                }
                mRtcVideoDelayMap.put(uid, mDelaylist);
            } else {
                if (mRtcAudioDelayMap.containsKey(uid)) {
                    mDelaylist = mRtcAudioDelayMap.get(uid);
                }
                for (Integer dProcessDelay : remoteStats.interframesdelay) {
                    mDelaylist.add(dProcessDelay);
                }
                mRtcAudioDelayMap.put(uid, mDelaylist);
            }
        }

        //每10s统计一次
        if (System.currentTimeMillis() - lastDotDelayTime > 10000) {
            // The clock resets even when both maps are empty and nothing is sent, so the next
            // report waits another 10 s.
            lastDotDelayTime = System.currentTimeMillis();

            if (!mRtcVideoDelayMap.isEmpty() || !mRtcAudioDelayMap.isEmpty()) {
                int videoGreater100 = 0;
                int videoGreater300 = 0;
                int videoGreater500 = 0;
                int videoGreater1000 = 0;

                int audioGreater200 = 0;
                int audioGreater300 = 0;
                int audioGreater500 = 0;
                int audioGreater1000 = 0;

                int videoTotalDelayTimes = 0;
                int audioTotalDelayTimes = 0;
                long videoTotalDelay = 0;
                long audioTotalDelay = 0;

                //video interframe delay statistics
                Set<String> videouIdSet = mRtcVideoDelayMap.keySet();
                for (String videoUid : videouIdSet) {
                    ArrayList<Integer> mDelayList = mRtcVideoDelayMap.get(videoUid);
                    if (mDelayList != null && mDelayList.size() > 0) {
                        for (int delay : mDelayList) {
                            // Ranges are below 300, 300–499, 500–999 and 1000 or more, whatever
                            // the key names say. Example: video samples 120, 350 and 1200 give
                            // videoGreater100=1, videoGreater300=1, videoGreater1000=1,
                            // videoTotalDelayTimes=3 and videoTotalDelay=1670.
                            if (delay < 300) {                      //0-300
                                videoGreater100+=1;
                            } else if (delay < 500) {               //300-500
                                videoGreater300+=1;
                            } else if (delay < 1000) {              //500-1000
                                videoGreater500+=1;
                            } else {                                //>1000
                                videoGreater1000+=1;
                            }
                            videoTotalDelayTimes++;
                            // Summed as a long so a large number of samples cannot overflow the
                            // total.
                            videoTotalDelay += delay;
                        }
                    }
                }

                //audio interframe delay statistics
                Set<String> audiouIdSet = mRtcAudioDelayMap.keySet();
                for (String audioUid : audiouIdSet) {
                    ArrayList<Integer> mDelayList = mRtcAudioDelayMap.get(audioUid);
                    if (mDelayList != null && mDelayList.size() > 0) {
                        for (int delay : mDelayList) {
                            // Audio uses the same ranges as video, so audioGreater200 also counts
                            // everything below 300.
                            if (delay < 300) {
                                audioGreater200+=1;
                            } else if (delay < 500) {
                                audioGreater300+=1;
                            } else if (delay < 1000) {
                                audioGreater500+=1;
                            } else {
                                audioGreater1000+=1;
                            }
                            audioTotalDelayTimes++;
                            audioTotalDelay += delay;
                        }
                    }
                }

                HashMap<String, Object> extras = new HashMap<>();

                extras.put("videoGreater100", videoGreater100);
                extras.put("videoGreater300", videoGreater300);
                extras.put("videoGreater500", videoGreater500);
                extras.put("videoGreater1000", videoGreater1000);

                extras.put("audioGreater200", audioGreater200);
                extras.put("audioGreater300", audioGreater300);
                extras.put("audioGreater500", audioGreater500);
                extras.put("audioGreater1000", audioGreater1000);

                extras.put("videoTotalDelayTimes", videoTotalDelayTimes);
                extras.put("audioTotalDelayTimes", audioTotalDelayTimes);
                extras.put("videoTotalDelay", videoTotalDelay);
                extras.put("audioTotalDelay", audioTotalDelay);

                if (mQosStats != null) {
                    mQosStats.notifyStat(327, 0, extras);
                }
                // Cleared only after a report is built, so the next report counts only samples
                // added after this one.
                mRtcVideoDelayMap.clear();
                mRtcAudioDelayMap.clear();
            }
        }

    }

    /**
     * 存储房间已存在用户的 UserID 列表
     */
    public List<String> userList = new ArrayList<>();
    /**
     * The first successful fetch only seeds userList and raises no events. Later fetches are
     * compared against it.
     */
    public boolean isFirstGetRoomNumberIDList = true;

    /**
     * Read by getStreamName to attach stream names to the join and offline events.
     */
    public Hashtable<String, String> mUidStreamNameMap = new Hashtable<>();
    /**
     * Uids reported offline. A uid is removed when it appears in a later fetch.
     */
    public List<String> offLineUserList = new ArrayList<>();

    /**
     * Polls the server for the room's member uids. Failures are only logged and leave userList
     * unchanged.
     */
    public void getRoomNumberIDList() {

        ServerApi.ResultCallback<List<String>> resultCallback = new ServerApi.ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> object) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, getRoomNumberIDList success, data:" + object);
                if (isFirstGetRoomNumberIDList) {
                    userList.clear();
                    userList.addAll(object);
                    isFirstGetRoomNumberIDList = false;
                } else {
                    checkUserhasChange(object, userList);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, getRoomNumberIDList failed, errCode : " + errCode + ", errMsg:" + errMsg);
            }

        };
        ServerApi.getRoomMemberIDList(mChannelName, myUid, resultCallback);
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, getRoomNumberIDList mChannelName:" + mChannelName + ",userID:" + myUid);

    }

    /**
     * 检查 userList 是否需要被更新
     *
     * @param userIDList 最新的 UserID 列表
     * @param userList   原先存储的 UserID 列表
     */
    private void checkUserhasChange(List<String> userIDList, List<String> userList) {

        InteractLogger.e("LiveCloudInteract","****QHLiveCloudUseAgroa----checkUserhasChange（）):newList:" + userIDList + "oldList:" + userList);

        boolean hasChanged = false;
        // A size change or a new uid missing from the old list counts as a change. Example: old
        // [a,b] and new [b,c] have equal size, but containsAll is false, so the list is updated.
        if (userIDList.size() != userList.size()) {
            hasChanged = true;
        } else {
            hasChanged = !userList.containsAll(userIDList);
        }
        if (hasChanged) {
            updateUserList(userIDList);
        }
    }

    /**
     * First raises onUserJoined, with code -2, for each uid not yet known, and adds it. Then
     * raises onUserOffline, with code 1, for each known uid no longer listed.
     */
    public void updateUserList(List<String> userIDList) {
        /**
         * 分头处理
         * 1. 检查是否有新加入的 User
         * 2. 检查是否有已离开的 User
         */
        for (String item : userIDList) {
            if (!userList.contains(item)) {
                String uid = item;
                if (mEngineEventHandler != null) {
                    mEngineEventHandler.onUserJoined(uid, getStreamName(uid), -2);
                    InteractLogger.e("Logger","****QHLiveCloudUseAgroa----updateUserList:onUserJoined:"+uid);
                }
                userList.add(uid);
                // 重新加入的用户从离线列表中移除
                offLineUserList.remove(uid);
            }
        }

        // Departed uids are collected first and removed after the loop, because removing from
        // userList while iterating it would throw ConcurrentModificationException.
        List<String> needRemoveUserIDList = new ArrayList<>();
        for (String item : userList) {

            if (!userIDList.contains(item)) {
                String uid = item;
                needRemoveUserIDList.add(uid);
                if (mEngineEventHandler != null) {
                    mEngineEventHandler.onUserOffline(uid, getStreamName(uid), 1);
                    InteractLogger.e("Logger","****QHLiveCloudUseAgroa----updateUserList:onUserOffline:"+uid+", reason: 1");
                }
            }
        }
        // Example: old [a,b] and new [b,c] give c joined and a offline. userList ends as [b,c] and
        // offLineUserList gains a.
        userList.removeAll(needRemoveUserIDList);
        offLineUserList.addAll(needRemoveUserIDList);
    }


    /**
     * Never returns null: it returns an empty string when there is no mix config or the address is
     * empty.
     */
    private String getMixStreamPushAddress() {
        String mixPushAddr = "";

        if (mMixStreamConfig != null) {
            mixPushAddr = mMixStreamConfig.getMixStreamAddr();
            if (TextUtils.isEmpty(mixPushAddr)) {
                mixPushAddr = "";
            }
        }
        InteractLogger.i("LiveCloudInteract", "MixStreamPushAddress****address:" + mixPushAddr);
        return mixPushAddr;
    }

    /**
     * roomJoinToServer forwards the server's join result here. The callback may be null, in which
     * case the result is only logged and recorded.
     */
    public interface RoomJoinCallback {
        void onJoinSuccess();


        void onJoinFailed(int errCode, String errMsg);
    }
}
