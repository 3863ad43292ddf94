/*
 * Adapts the base live-interaction API in QHLieCloudUseBase onto an RtcEngine. Public calls become
 * engine calls, and most of them return -1 when no engine exists. Engine callbacks in mRtcHandler
 * become QHVCInteractiveEventHandler events that carry string uids and stream names. The
 * five-argument constructor builds the handler and creates the engine. joinChannel then leads to
 * onJoinChannelSuccess, where an anchor (role 1) starts its raw publish URL, engine transcoding
 * and the merge URL, and registers with the room server. Connection-loss reports, user-offline
 * polling and remote first-frame replay each keep their own state (a scheduler, a Timer, two uid
 * maps), which rejoin, list updates or destroy tear down. Mixed streams are laid out by the engine
 * through LiveTranscoding, or by the room server when mUseLiveCloudCombineStream is set.
 */
package com.qihoo.livecloud.interact.sdk.agora;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.qihoo.livecloud.interact.api.QHVCInteractiveAudioFrameCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveConstant;
import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalAudioCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalVideoRenderCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamConfig;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamRegion;
import com.qihoo.livecloud.interact.api.QHVCInteractiveRemoteVideoRenderCallback;
import com.qihoo.livecloud.interact.interactsdk.GPVideoProfile;
import com.qihoo.livecloud.interact.interactsdk.QHLCQOSStats;
import com.qihoo.livecloud.interact.interactsdk.QHLieCloudUseBase;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudConfig;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudInteractEngine;
import com.qihoo.livecloud.interact.sdk.agora.extend.AudioVideoPreProcessing;
import com.qihoo.livecloud.interact.sdk.agora.extend.StubStreamingClient;
import com.qihoo.livecloud.interact.sdk.agora.mediaio.QHVCRemoteVideoHelper;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Stats;

import io.agora.rtc.Constants;
import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields used here are inherited: mJoinChannelSuc, mCurrRoleMode, mActualRoleMode,
 * mChannelName, myUid, mMixStreamConfig, mMixStreamRegions and mUseLiveCloudCombineStream.
 * mJoinChannelSuc is the join flag that gates joinChannel, setClientRole, merge-stream setup and
 * layout updates.
 */
public class QHLiveCloudUseAgora extends QHLieCloudUseBase {

    /**
     * Null before the five-argument constructor runs, and null again once destroy's background
     * thread has finished. Most wrappers below fall back to -1, false or "" while it is null. The
     * ones that dereference it directly must only be called while the engine exists.
     */
    public RtcEngine mRtcEngine;
    /**
     * Taken from the engine once, in the constructor. The effect wrappers return -1 when it is
     * null, except getEffectsVolume, which returns 0.
     */
    public IAudioEffectManager mAudioEffectMananger;

    /**
     * Both stay -1 until onFirstLocalVideoFrame stores the capture size. LocalVideoStats built
     * before that first frame therefore report -1 x -1.
     */
    public int mCurrVideoWidth = -1;
    public int mCurrVideoHeight = -1;

    /**
     * Cached from callbacks: bitrate and frame rate come from onLocalVideoStats, audio bitrate
     * from onRtcStats, and tx/rx quality from onNetworkQuality (local uid only). They feed the
     * RtcStats objects, the vendor heartbeat and the leave feedback.
     */
    public int mCurrSentBitrate;
    public int mCurrSentFrameRate;
    public int mCurrSentAudioBitrate;
    public int mCurrTxQuality;
    public int mCurrRxQuality;
    /**
     * Set only in onRtcStats, and only while a handler exists. It is read by the error-18 path,
     * leave feedback and dotVDLeaveChannelResult, and it can still be null there if no stats have
     * arrived yet.
     */
    public QHVCInteractiveEventHandler.RtcStats lastRtcStats;
    /**
     * doSetClientRole captures this before overwriting mCurrRoleMode, so onChangeClientRoleSuccess
     * can report the role being left.
     */
    public int mOldRoleMode;

    public Context mContext;
    public IRtcEngineEventHandler mRtcHandler;

    public boolean mUseExternalRender = false;
    /**
     * The same handler given to the base setter. It is kept here so the Surface render helpers
     * built in setupLocalVideo and setupRemoteVideo can be handed it.
     */
    public QHVCInteractiveEventHandler interactiveEventHandler;

    /**
     * Single-thread scheduler made by autoCallbackOnConnectionLost. While it is non-null, repeated
     * onConnectionLost reports are running. It is cleared by cancelCallbackOnConnectionLost on
     * rejoin, and by shutdownNow in destroy.
     */
    public ScheduledExecutorService mExecutorService = null;

    /**
     * Counts the onConnectionLost reports since the last rejoin. It is atomic because the engine
     * thread and the scheduler thread both increment it, and only cancelCallbackOnConnectionLost
     * resets it to 0.
     */
    public AtomicInteger mAutoOnConnectionLostTimes = new AtomicInteger(0);
    /**
     * Exclusive bound. A report goes out only while the incremented count is below 8, so at most 7
     * reports follow one loss.
     */
    public final int MAX_CALLBACK_CONNECTIONLOST_TIMES = 8;

    /**
     * Built lazily by initAudioVideoPreProcess the first time a frame callback is set. destroy
     * deregisters it and clears it.
     */
    public AudioVideoPreProcessing mPreProcessing;

    /**
     * Replay flag per remote uid. removeRemoteVideo sets it to 1 and a Surface setup in
     * setupRemoteVideo sets it back to 0. A missing key counts as 0.
     */
    public HashMap<String, Integer> mNeedOnFirstRemoteVideoFrame = new HashMap<String, Integer>();
    /**
     * Remote frame size per uid, stored by onFirstRemoteVideoFrame and read back when a
     * first-frame event is replayed.
     */
    public HashMap<String, Point> mRemoteVideoRectMap = new HashMap<String, Point>();


    /**
     * Filled by setParameters from a JSON message whose message_type_key is 101. setConfigure
     * compares it with "watch" when preview starts.
     */
    public String deviceType = "";
    /**
     * Created together with the preprocessing registration. It holds the local and mixed audio
     * callbacks the setters hand it.
     */
    public StubStreamingClient mStreamingClient = null;

    /**
     * In manage-room mode, holds uids the engine reported offline that the server's offline list
     * has not yet covered. onUserJoined removes a uid again.
     */
    public List<String> agroaOffLineUserList = new ArrayList<>();
    /**
     * Holds only the latest onUserOffline reason; each new event overwrites it.
     */
    public int userOfflineReason = 0;

    /**
     * Timer and task for the 5-second room-member poll. Both are null while no poll runs.
     */
    public Timer mCheckUserTimer;
    public TimerTask mCheckUserTask;

    /**
     * Lets the base class store the new list first, then stops the poll once every uid the engine
     * reported offline also appears in offLineUserList.
     */
    @Override
    public void updateUserList(List<String> userList) {
        super.updateUserList(userList);
        unInitCheckUserTimer();
    }


    /**
     * Cancels and nulls both the timer and the task. A cancelled Timer cannot schedule again, so
     * nulling it lets startCheckUserOffLine build a fresh one next time.
     */
    private void unInitUserTimer() {
        InteractLogger.e("Logger", "****QHLiveCloudUseAgroa----unInitUserTimer");
        if (mCheckUserTimer != null) {
            mCheckUserTimer.cancel();
            mCheckUserTimer = null;
        }

        if (mCheckUserTask != null) {
            mCheckUserTask.cancel();
            mCheckUserTask = null;
        }
    }

    /**
     * containsAll on an empty list is true, so with no pending engine-offline uids any list update
     * stops the poll. Example: engine list [1001] with server list [1001, 1002] stops it; with
     * server list [1002] the poll keeps running.
     */
    private void unInitCheckUserTimer() {
        if (offLineUserList.containsAll(agroaOffLineUserList)) {
            InteractLogger.e("Logger", "****QHLiveCloudUseAgroa----unInitCheckUserTimer");
            unInitUserTimer();
        }
    }

    /**
     * The task is scheduled only when it is newly created, so more offline events during a running
     * poll add no extra tasks. The first run is immediate (delay 0), then runs repeat every 5000
     * ms on the Timer's own thread.
     */
    private void startCheckUserOffLine() {
        if (mCheckUserTimer == null) {
            mCheckUserTimer = new Timer();
        }

        if (mCheckUserTask == null) {
            mCheckUserTask = new TimerTask() {
                @Override
                public void run() {
                    getRoomNumberIDList();
                }
            };
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, startCheckUserOffLine()!! ");
            mCheckUserTimer.scheduleAtFixedRate(mCheckUserTask, 0L, 5000L);
        }
    }


    /**
     * Passes the tag "agora" to the base class and records the engine SDK version for feedback,
     * but creates no engine. With this constructor alone, mRtcEngine stays null.
     */
    public QHLiveCloudUseAgora(QHLCQOSStats qosStats) {
        super(qosStats, "agora");
        InteractLogger.e("LiveCloudInteract", "LiveCloudInteract****QHLiveCloudUseAgora   mRtcEngine****");
        setVersionToFeedback(RtcEngine.getSdkVersion());
    }

    /**
     * initHandler must run before RtcEngine.create, which receives mRtcHandler; swapping the two
     * would give the engine a null handler. A failed create is logged and rethrown as
     * RuntimeException, so the constructor never returns without an engine.
     */
    public QHLiveCloudUseAgora(Context ctx, String appid, boolean isUseExternalRender, QHVCInteractiveEventHandler handler, QHLCQOSStats qosStats) {
        this(qosStats);
        initHandler(handler);
        mUseExternalRender = isUseExternalRender;
        mContext = ctx;

        try {
            mRtcEngine = RtcEngine.create(ctx, appid, mRtcHandler);
        } catch (Exception e) {
            e.printStackTrace();
            InteractLogger.e("LiveCloudInteract", e.getMessage());
            throw new RuntimeException(e);
        }

        // The engine log file is set only when a log directory is configured. getLogPath also
        // creates the directory and the file.
        if (!TextUtils.isEmpty(LogEntry.getLogDir()))
            mRtcEngine.setLogFile(getLogPath());

        mAudioEffectMananger = mRtcEngine.getAudioEffectManager();
        // The QoS reporter gets the SDK version and the base class's current actual role, which is
        // set before any setClientRole call.
        mQosStats.setNativeVersion(RtcEngine.getSdkVersion());
        mQosStats.setIdentity(mActualRoleMode);
    }

    /**
     * Resets the counter first, then shuts the scheduler down and waits, with no practical time
     * limit, for any run in progress. onRejoinChannelSuccess calls it on the engine callback
     * thread, which blocks during that wait. Without a scheduler it only resets the counter.
     */
    private void cancelCallbackOnConnectionLost() {
        mAutoOnConnectionLostTimes.set(0);

        if (mExecutorService != null) {
            mExecutorService.shutdown();

            try {
                mExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mExecutorService = null;
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, cancelCallbackOnConnectionLost success!! ");
        }
    }

    /**
     * Only one scheduler exists at a time: a second loss before a rejoin schedules nothing new.
     * Example: a loss at t=0 gives report 1 from the engine. The timer then sends reports 2 to 7
     * at 5, 25, 45, 65, 85 and 105 s. From 125 s on, each run only raises the counter.
     */
    private void autoCallbackOnConnectionLost() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newScheduledThreadPool(1);

            mExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    doOnConnectionLost(true);
                }
            }, 5, 20, TimeUnit.SECONDS);
        }
    }

    /**
     * Replays onFirstRemoteVideoFrame, with the cached size and elapsed 0, for a uid whose view
     * was removed and is now bound again. Example: a first frame of 640x360 is cached,
     * removeRemoteVideo sets the flag to 1, and the next Surface setup emits (640, 360, 0). The
     * event is delivered on the caller's thread, not posted.
     */
    private void autoCallbackFirstRemoteVideoFrame(String remoteUid) {
        if (TextUtils.isEmpty(remoteUid)) {
            return;
        }

        // A uid that was never removed has no key, so it stays 0 and nothing is replayed.
        int sign = 0;
        if (mNeedOnFirstRemoteVideoFrame.containsKey(remoteUid)) {
            sign = mNeedOnFirstRemoteVideoFrame.get(remoteUid);
        }

        if (sign == 1) {
            Point size = null;
            if (mRemoteVideoRectMap.containsKey(remoteUid)) {
                size = mRemoteVideoRectMap.get(remoteUid);
            }

            int width = 0;
            int height = 0;
            if (size != null) {
                width = size.x;
                height = size.y;
            }

            // Without a cached positive size, the replay is skipped even when the flag is 1.
            if (width > 0 && height > 0) {
                if (mEngineEventHandler != null) {
                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onFirstRemoteVideoFrame(SDK auto callback), channel: " + mChannelName + ",uid:" + remoteUid + ",width:" + width + ",height:" + height + ",elapsed:0");
                    mEngineEventHandler.onFirstRemoteVideoFrame(remoteUid, getStreamName(remoteUid), width, height, 0);
                }
            }
        }
    }

    /**
     * The counter is incremented before the limit check, so engine and timer reports draw on the
     * same budget of 7. Delivery is posted to the UI thread with the fixed code 112. The captured
     * times value is the count at posting, not at delivery.
     */
    private void doOnConnectionLost(boolean fromTimer) {
        final int times = mAutoOnConnectionLostTimes.addAndGet(1);

        if (times < MAX_CALLBACK_CONNECTIONLOST_TIMES) {
            GPThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: auto callback onConnectionLost()... channel: " + mChannelName + ", times: " + times);
                    if (mEngineEventHandler != null)
                        mEngineEventHandler.onConnectionLost(112);
                }
            });
        }
    }

    /**
     * Returns <logDir>agora_log/rtc.log and creates the directory and an empty file if they are
     * missing. The directory name is appended with no separator, so the result depends on the log
     * directory string already ending in one. A failure to create the file is only printed, and
     * the path is returned anyway.
     */
    private String getLogPath() {
        String path = LogEntry.getLogDir() + "agora_log";
        InteractLogger.i("LiveCloudInteract", "agora log save path:" + path);

        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        File f = new File(path + File.separator + "rtc.log");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return path + File.separator + "rtc.log";
    }

    /**
     * Registration happens only when the streaming client is first created. Calling both
     * frame-callback setters, or calling one twice, therefore registers preprocessing once.
     */
    private void initAudioVideoPreProcess() {
        if (mPreProcessing == null) {
            mPreProcessing = new AudioVideoPreProcessing();
        }

        if (mStreamingClient == null) {
            mStreamingClient = new StubStreamingClient();
            mPreProcessing.setStreamingClient(mStreamingClient);
            mPreProcessing.registerPreProcessing();
        }
    }

    /**
     * The anonymous handler closes over the handler parameter, so every event goes to the handler
     * given at construction. Callbacks arrive on engine threads. Some are posted to the UI thread
     * through GPThreadTools, while others call the handler directly on the engine thread.
     */
    private void initHandler(QHVCInteractiveEventHandler handler) {
        super.setInteractiveEventHandler(handler);
        interactiveEventHandler = handler;
        mRtcHandler = new IRtcEngineEventHandler() {

            // Recorded as QoS stat 313, then forwarded synchronously on the engine thread.
            @Override
            public void onConnectionInterrupted() {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: onConnectionInterrupted(), channel: " + mChannelName);
                mQosStats.notifyStat(313, 0, null);
                if (handler != null) {
                    handler.onConnectionInterrupted();
                }
            }

            // Recorded as QoS stat 312. The engine's own report is then delivered through
            // doOnConnectionLost, so it is counted and posted to the UI thread like the timer's
            // reports.
            @Override
            public void onConnectionLost() {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: onConnectionLost()... channel: " + mChannelName);
                mQosStats.notifyStat(312, 0, null);
                doOnConnectionLost(false);

                // The engine's own report already counts toward the limit of 7. The timer then
                // repeats it until onRejoinChannelSuccess or destroy stops it.
                autoCallbackOnConnectionLost();
            }

            // The join flag must be set before the anchor steps, because addMergeStreamToAgora
            // returns -3 unless it is already true. Only mCurrRoleMode 1 starts the raw publish
            // URL, engine transcoding, the merge URL and the room-server join. Other roles just
            // get the callback.
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onJoinChannelSuccess, uid: " + uid + ", streamID: " + QHLiveCloudConfig.getInstance().getStreamId() + ",channel:" + channel + ", elapsed: " + elapsed);
                mJoinChannelSuc.set(true);

                startFeedBackTime = System.currentTimeMillis();

                // 主播身份：加入频道成功后再添加推流和融流
                if (mCurrRoleMode == 1) {
                    addPublishStream();
                    setLiveTranscodingToAgora();
                    addMergeStreamToAgora();
                    // When the room server does the merging, it receives the region layout in
                    // optionInfo. Otherwise the engine merges, and an empty string is sent.
                    String optionInfo = mFeedBack.getMergeStreamOptionInfo(mMixStreamConfig, mMixStreamRegions);

                    if (!mUseLiveCloudCombineStream) {
                        optionInfo = "";
                    }
                    roomJoinToServer(optionInfo, null, "agora");
                    feedbackBegin();
                }

                // Engine uids are ints; the handler API uses strings, and getStreamName maps a
                // string uid to its registered stream name.
                final String strUid = String.valueOf(uid);
                if (handler != null) {
                    GPThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onJoinChannelSuccess(channel, strUid, getStreamName(strUid), elapsed);
                        }
                    });
                }
            }

            // The join flag is cleared even when stats is null. Only when stats exist are the
            // handler notified and the engine-loaded flag cleared. Frame rate and tx quality in
            // the built RtcStats come from cached fields, not from the engine's stats.
            @Override
            public void onLeaveChannel(RtcStats stats) {
                if (stats != null)
                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onLeaveChannel, channel: " + mChannelName + ", totalDuration: " + stats.totalDuration + ", txBytes:" + stats.txBytes + ",rxBytes:" + stats.rxBytes + ",txKBitRate:" + stats.txKBitRate + ",rxKBitRate:" + stats.rxKBitRate + ",txAudioKBitRate:" + stats.txAudioKBitRate + ",rxAudioKBitRate:" + stats.rxAudioKBitRate + ",txVideoKBitRate:" + stats.txVideoKBitRate + ",rxVideoKBitRate:" + stats.rxVideoKBitRate + ",cpuTotalUsage:" + stats.cpuTotalUsage + ",cpuAppUsage:" + stats.cpuAppUsage + ", memoryAppUsageRatio:" + stats.memoryAppUsageRatio + ",memoryTotalUsageRatio: " + stats.memoryTotalUsageRatio);

                mJoinChannelSuc.set(false);
                if (stats != null) {
                    final QHVCInteractiveEventHandler.RtcStats rtcStats = new QHVCInteractiveEventHandler.RtcStats(stats.totalDuration, stats.txBytes, stats.rxBytes, stats.txKBitRate, stats.rxKBitRate, stats.txAudioKBitRate, stats.rxAudioKBitRate, stats.txVideoKBitRate, stats.rxVideoKBitRate, stats.users, stats.cpuTotalUsage, stats.cpuAppUsage, mCurrSentFrameRate, mCurrTxQuality, stats.memoryAppUsageRatio, stats.memoryTotalUsageRatio);

                    if (handler != null) {
                        handler.onLeaveChannel(rtcStats);
                    }

                    QHLiveCloudConfig.getInstance().setHasLoadEngine(false);
                }
            }

            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onClientRoleChanged, oldRole: " + oldRole + ", newRole:" + newRole);
            }

            // In manage-room mode the handler gets no onUserOffline here: the uid is queued and
            // the 5-second poll starts. Otherwise the event is posted to the UI thread at once.
            @Override
            public void onUserOffline(int uid, int reason) {
                InteractLogger.w("LiveCloudInteract", "LiveCloudInteract:onUserOffline, channel: " + mChannelName + ",uid: " + uid + ",reason: " + reason);

                final String strUid = String.valueOf(uid);
                if (QHLiveCloudConfig.getInstance().isUseManageRoom()) {
                    startCheckUserOffLine();
                    agroaOffLineUserList.add(uid + "");
                    userOfflineReason = reason;
                } else {
                    GPThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onUserOffline(strUid, getStreamName(strUid), reason);
                            }
                        }
                    });
                }
            }

            // Posted to the UI thread with the engine's values unchanged.
            @Override
            public void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, final int elapsed) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: onFirstRemoteVideoDecoded, uid: " + uid + ",w:" + width + ",h:" + height + ",elapsed:" + elapsed);

                final String strUid = String.valueOf(uid);
                GPThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null)
                            handler.onFirstRemoteVideoDecoded(strUid, getStreamName(strUid), width, height, elapsed);
                    }
                });
            }

            // The handler runs directly on the engine thread. In manage-room mode the member list
            // is refreshed, and the uid leaves both offline lists, so the poll's stop check no
            // longer waits for a user who came back.
            @Override
            public void onUserJoined(int uid, int elapsed) {
                if (handler != null) {
                    String strUid = String.valueOf(uid);
                    handler.onUserJoined(strUid, getStreamName(strUid), elapsed);
                }

                if (QHLiveCloudConfig.getInstance().isUseManageRoom()) {
                    getRoomNumberIDList();
                    agroaOffLineUserList.remove(uid + "");
                    offLineUserList.remove(uid + "");
                }
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onUserJoined()!! ");
            }

            // The cache is updated even without a handler, so RtcStats and heartbeats use the
            // latest send rate. The last LocalVideoStats field is always 0.
            @Override
            public void onLocalVideoStats(LocalVideoStats stats) {
                if (stats == null) {
                    return;
                }

                mCurrSentBitrate = stats.sentBitrate;
                mCurrSentFrameRate = stats.sentFrameRate;

                if (handler != null) {
                    QHVCInteractiveEventHandler.LocalVideoStats st = new QHVCInteractiveEventHandler.LocalVideoStats(mCurrVideoWidth, mCurrVideoHeight, stats.sentBitrate, stats.sentFrameRate, (float) 0);
                    handler.onLocalVideoStats(st);

                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onLocalVideoStats, channel: " + mChannelName + st.toString());
                }
            }

            // Ends of audio mixing and of any single effect both reach the handler as
            // onAudioMixingFinished; the effect's soundId is only logged.
            @Override
            public void onAudioMixingFinished() {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onAudioEffectFinished。 ");
                if (handler != null)
                    handler.onAudioMixingFinished();
            }

            @Override
            public void onAudioEffectFinished(int soundId) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onAudioEffectFinished, soundId: " + soundId);
                if (handler != null)
                    handler.onAudioMixingFinished();
            }

            @Override
            public void onAudioRouteChanged(int routing) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onAudioRouteChanged, routing: " + routing);
                if (handler != null)
                    handler.onAudioRouteChanged(routing);
            }

            @Override
            public void onStreamPublished(String url, int error) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onStreamPublished, url: " + url + ",error: " + error);
            }

            // The infos array has the same length and order as speakers. A speaker uid of 0 is
            // reported under myUid, so callers see the local user by their real id.
            @Override
            public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers,
                                                int totalVolume) {
                StringBuffer s = new StringBuffer();
                QHVCInteractiveEventHandler.AudioVolumeInfo[] infos = new QHVCInteractiveEventHandler.AudioVolumeInfo[speakers.length];
                for (int i = 0; i < speakers.length; i++) {
                    String uid = String.valueOf(speakers[i].uid);
                    if (speakers[i].uid == 0) {
                        uid = myUid;
                    }
                    QHVCInteractiveEventHandler.AudioVolumeInfo info = new QHVCInteractiveEventHandler.AudioVolumeInfo(uid, speakers[i].volume);
                    infos[i] = info;

                    s.append(" " + uid + ":");
                    s.append(speakers[i].volume);
                }

                if (handler != null) {
                    handler.onAudioVolumeIndication(infos, totalVolume);
                }
            }

            @Override
            public void onVideoStopped() {
                GPThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null)
                            handler.onVideoStopped();
                    }
                });
            }

            @Override
            public void onWarning(int warn) {
                if (handler != null) {
                    handler.onWarning(warn);
                }
            }

            // errType defaults to 3602. Codes 17, 101, 102, 109 and 110 become 3601 and are
            // recorded as a join result. Code 18 also synthesizes onLeaveChannel with lastRtcStats
            // (possibly null) and clears the engine-loaded flag, but keeps errType 3602. Every
            // error then reaches handler.onError as (errType, err).
            @Override
            public void onError(final int err) {
                int errType = 3602;
                switch (err) {
                    case 17:
                    case 101:
                    case 102:
                    case 109:
                    case 110:
                        errType = 3601;
                        mQosStats.dotVDJoinChannelResult(err, -1);
                        break;
                    case 18:
                        mQosStats.notifyStat(301, err, null);
                        if (handler != null) {
                            handler.onLeaveChannel(lastRtcStats);
                        }

                        QHLiveCloudConfig.getInstance().setHasLoadEngine(false);
                        break;
                    default:
                        mQosStats.notifyStat(301, err, null);

                        break;
                }

                InteractLogger.e("LiveCloudInteract", "LiveCloudInteract,onError, errType: " + errType + ", errCode: " + err + ",channel:" + mChannelName);
                if (handler != null) {
                    handler.onError(errType, err);
                }
            }

            // The size is cached before posting; this cache is what
            // autoCallbackFirstRemoteVideoFrame replays after the view is rebound.
            @Override
            public void onFirstRemoteVideoFrame(final int uid, final int width,
                                                final int height, final int elapsed) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onFirstRemoteVideoFrame, channel: " + mChannelName + ",uid:" + uid + ",width:" + width + ",height:" + height + ",elapsed:" + elapsed);

                final String strUid = String.valueOf(uid);
                mRemoteVideoRectMap.put(strUid, new Point(width, height));
                GPThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onFirstRemoteVideoFrame(strUid, getStreamName(strUid), width, height, elapsed);
                        }
                    }
                });
            }

            @Override
            public void onLocalAudioStats(LocalAudioStats stats) {
                if (stats != null) {
                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onLocalAudioStats, channel: " + mChannelName + ",myUid:" + myUid + "," + stats.toString());

                    if (handler != null) {
                        handler.onLocalAudioStats(new QHVCInteractiveEventHandler.LocalAudioStats(stats.numChannels, stats.sentSampleRate, stats.sentBitrate));
                    }
                }
            }

            @Override
            public void onRemoteAudioStats(RemoteAudioStats stats) {
                if (stats != null) {
                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:RemoteAudioStats, channel: " + mChannelName + ",myUid:" + myUid + "," + stats.toString());

                    if (handler != null) {
                        String uid = String.valueOf(stats.uid);
                        handler.onRemoteAudioStats(new QHVCInteractiveEventHandler.RemoteAudioStats(uid, stats.quality, stats.networkTransportDelay, stats.jitterBufferDelay, stats.audioLossRate, stats.numChannels, stats.receivedSampleRate, stats.receivedBitrate, stats.totalFrozenTime, stats.frozenRate, stats.totalActiveTime));
                    }
                }
            }

            // Each report is converted once and reused: the handler gets it first, then feedback,
            // then the room heartbeat and the vendor heartbeat. The heartbeats also carry the
            // cached send bitrate, frame rate and qualities. mCurrSentAudioBitrate is updated here
            // for the leave feedback.
            @Override
            public void onRtcStats(RtcStats stats) {
                if (stats == null) {
                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onRtcStatus error, stats is null!!");
                    return;
                }

                final QHVCInteractiveEventHandler.RtcStats rtcStats = new QHVCInteractiveEventHandler.RtcStats(stats.totalDuration, stats.txBytes, stats.rxBytes, stats.txKBitRate, stats.rxKBitRate, stats.txAudioKBitRate, stats.rxAudioKBitRate, stats.txVideoKBitRate, stats.rxVideoKBitRate, stats.users, stats.cpuTotalUsage, stats.cpuAppUsage, mCurrSentFrameRate, mCurrTxQuality, stats.memoryAppUsageRatio, stats.memoryTotalUsageRatio);
                mCurrSentAudioBitrate = stats.txAudioKBitRate;

                if (handler != null) {
                    handler.onRtcStats(rtcStats);
                    lastRtcStats = rtcStats;
                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onRtcStats, " + rtcStats.toString());
                }

                feedbackForRtcStats(rtcStats);
                roomUserHeartbeatToServer();
                dotVendorHeartbeat(rtcStats, mCurrSentBitrate, mCurrSentFrameRate, mCurrTxQuality, mCurrRxQuality);
            }

            // Only rows for the local user update the cached qualities: uid 0, or a uid matching
            // myUid. Example: with myUid "1001", a row for 1001 is cached, while a row for 2002 is
            // only forwarded.
            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                String strUid = String.valueOf(uid);
                if (uid == 0 || (!TextUtils.isEmpty(strUid) && strUid.equals(myUid))) {
                    mCurrTxQuality = txQuality;
                    mCurrRxQuality = rxQuality;
                }

                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onNetworkQuality, uid:" + uid + ",txQuality:" + txQuality + ",rxQuality:" + rxQuality);

                if (handler != null) {
                    handler.onNetworkQuality(strUid, getStreamName(strUid), txQuality, rxQuality);
                }
            }

            // The capture size is cached for later LocalVideoStats, then the event is posted to
            // the UI thread under the local uid and stream name.
            @Override
            public void onFirstLocalVideoFrame(final int width, final int height, final int elapsed) {
                mCurrVideoWidth = width;
                mCurrVideoHeight = height;
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onFirstLocalVideoFrame, width: " + width + ",height:" + height + ",elapsed: " + elapsed);

                GPThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onFirstLocalVideoFrame(myUid, getStreamName(myUid), width, height, elapsed);
                        }
                    }
                });
            }

            @Override
            public void onCameraReady() {
                GPThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null)
                            handler.onCameraReady();
                    }
                });
            }

            @Override
            public void onFirstLocalAudioFrame(int elapsed) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onFirstLocalAudioFrame, elapsed: " + elapsed);
            }

            @Override
            public void onFirstRemoteAudioFrame(int uid, int elapsed) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onFirstRemoteAudioFrame, uid: " + uid + " \uff0celapsed\uff1a " + elapsed);
            }

            // Forwarded directly on the engine thread, with delay and lost left as shorts.
            @Override
            public void onAudioQuality(int uid, int quality, short delay, short lost) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: onAudioQuality, uid:" + uid + ",quality:" + quality + ",delay:" + delay + ",lost:" + lost);
                if (handler != null) {
                    String strUid = String.valueOf(uid);
                    handler.onAudioQuality(strUid, getStreamName(strUid), quality, delay, lost);
                }
            }

            // The last RemoteVideoStats field is always -1. The stats are recorded through
            // dotRemoteVideoStats even when no handler is set.
            @Override
            public void onRemoteVideoStats(io.agora.rtc.IRtcEngineEventHandler.RemoteVideoStats stats) {
                if (stats == null) {
                    return;
                }

                String uid = String.valueOf(stats.uid);
                QHVCInteractiveEventHandler.RemoteVideoStats st = new QHVCInteractiveEventHandler.RemoteVideoStats(uid, getStreamName(uid), stats.delay, stats.width, stats.height, stats.receivedBitrate, stats.rendererOutputFrameRate, stats.rxStreamType, -1);
                if (handler != null)
                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onRemoteVideoStats, channel: " + mChannelName + st.toString());

                if (handler != null)
                    handler.onRemoteVideoStats(st);

                dotRemoteVideoStats(st);
            }

            // Stops the repeated connection-lost reports and resets their counter before posting
            // the rejoin event. Cancelling blocks this engine thread until any report run in
            // progress finishes.
            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onRejoinChannelSuccess, uid: " + uid + ", streamID: " + QHLiveCloudConfig.getInstance().getStreamId() + ",channel:" + channel + ", elapsed: " + elapsed);

                cancelCallbackOnConnectionLost();
                final String strUid = String.valueOf(uid);
                if (handler != null) {
                    GPThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onRejoinChannelSuccess(channel, strUid, getStreamName(strUid), elapsed);
                        }
                    });
                }
            }

            @Override
            public void onStreamUnpublished(String url) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onStreamUnpublished, url: " + url);
            }

            @Override
            public void onTranscodingUpdated() {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onTranscodingUpdated..... ");
            }

            // The mute events for audio and video, and onUserEnableVideo, are forwarded
            // synchronously on the engine thread without being posted.
            @Override
            public void onUserMuteAudio(final int uid, final boolean muted) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: onUserMuteAudio,uid:" + uid + ",muted:" + muted);
                final String strUid = String.valueOf(uid);
                if (handler != null) {
                    handler.onUserMuteAudio(strUid, getStreamName(strUid), muted);
                }
            }

            @Override
            public void onUserMuteVideo(final int uid, final boolean muted) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: onUserMuteVideo,uid:" + uid + ",muted:" + muted);
                final String strUid = String.valueOf(uid);
                if (handler != null) {
                    handler.onUserMuteVideo(strUid, getStreamName(strUid), muted);
                }
            }

            @Override
            public void onUserEnableVideo(final int uid, final boolean enabled) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: onUserEnableVideo,uid:" + uid + ",enabled:" + enabled);

                final String strUid = String.valueOf(uid);
                if (handler != null) {
                    handler.onUserEnableVideo(strUid, enabled);
                }
            }
        };
    }

    /**
     * Forces the G722 audio codec only when setParameters recorded device type "watch" before
     * startPreview, the sole caller.
     */
    private void setConfigure() {
        if ("watch".equals(deviceType)) {
            mRtcEngine.setParameters("{\"che.audio.specify.codec\":\"G722\"}");
        }
    }

    /**
     * 获取融流的背景色
     *
     * @return 背景色对应的整形值
     */
    private int getMergeStreamBackgroundColor() {
        // Example: "#FF0000" is stripped to "FF0000" and parses to 16711680. A null or unparsable
        // string reaches the catch and gives 0, as does a value above int range such as eight hex
        // digits starting with 8 or higher. No config also gives 0.
        if (mMixStreamConfig != null) {
            String backgroundColor = mMixStreamConfig.getBackgroundColor();
            String str16Format = backgroundColor;
            if (!TextUtils.isEmpty(backgroundColor) && backgroundColor.startsWith("#")) {
                str16Format = backgroundColor.substring(1, backgroundColor.length());
            }

            try {
                return Integer.parseInt(str16Format, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * 设置融流参数
     *
     * @return setLiveTranscoding 的结果，未设置时为 -1
     */
    private int setLiveTranscodingToAgora() {
        // Engine transcoding applies only when the room server is not doing the merge and a config
        // exists. Both early exits return -1, the same value as a missing engine.
        if (mUseLiveCloudCombineStream) {
            return -1;
        }

        if (mMixStreamConfig == null) {
            return -1;
        }

        LiveTranscoding transcoding = new LiveTranscoding();
        transcoding.width = mMixStreamConfig.getCanvasWidth();
        transcoding.height = mMixStreamConfig.getCanvasHeight();

        transcoding.videoBitrate = mMixStreamConfig.getVideoBitrate();
        transcoding.videoFramerate = mMixStreamConfig.getVideoFps();
        // Gop: the interval between two key frames, in frames.
        transcoding.videoGop = mMixStreamConfig.getIframeInterval() * mMixStreamConfig.getVideoFps();
        // Only 48000 and 32000 are matched exactly. Any other rate, such as 16000, is sent as
        // 44100.
        if (mMixStreamConfig.getAudioSampleRate() == 48000) {
            transcoding.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_48000;
        } else if (mMixStreamConfig.getAudioSampleRate() == 32000) {
            transcoding.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_32000;
        } else {
            transcoding.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_44100;
        }

        transcoding.audioBitrate = mMixStreamConfig.getAudioBitrate();

        transcoding.audioChannels = mMixStreamConfig.getAudioNumsChannel();
        transcoding.backgroundColor = getMergeStreamBackgroundColor();

        if (mMixStreamRegions != null && mMixStreamRegions.length > 0) {
            for (QHVCInteractiveMixStreamRegion region : mMixStreamRegions) {
                LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
                // A non-numeric region user id becomes uid 0 through strUid2int.
                user.uid = strUid2int(region.getUserID());
                user.x = region.getX();
                user.y = region.getY();
                user.width = region.getWidth();
                user.height = region.getHeight();
                // Region z-orders are shifted up by one, so a region with zOrder 0 is sent as 1.
                user.zOrder = region.getzOrder() + 1;
                user.alpha = (float) region.getAlpha();

                transcoding.addUser(user);
            }
        }

        if (mRtcEngine != null) {
            return mRtcEngine.setLiveTranscoding(transcoding);
        }

        return -1;
    }

    /**
     * Any parse failure, null included, is logged and yields 0. Example: "abc" gives 0 and "1001"
     * gives 1001.
     */
    private int strUid2int(String uid) {
        int uidTemp;
        try {
            uidTemp = Integer.valueOf(uid);
        } catch (Exception e) {
            InteractLogger.e("LiveCloudInteract", e.getMessage());
            uidTemp = 0;
        }
        return uidTemp;
    }

    /**
     * Adds the configured push address with transcoding off, so the anchor's own stream goes out
     * unmixed. An empty address or a missing engine skips the call.
     */
    private void addPublishStream() {
        String publishAddr = QHLiveCloudConfig.getInstance().getPushAddress();

        if (mRtcEngine != null && !TextUtils.isEmpty(publishAddr)) {
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, addPublishStreamUrl: " + publishAddr + ", transcodingEnabled: false");
            mRtcEngine.addPublishStreamUrl(publishAddr, false);
        }
    }

    private void removePublishStream() {
        String publishAddr = QHLiveCloudConfig.getInstance().getPushAddress();

        if (mRtcEngine != null && !TextUtils.isEmpty(publishAddr)) {
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, removePublishStreamUrl: " + publishAddr);
            mRtcEngine.removePublishStreamUrl(publishAddr);
        }
    }

    /**
     * Example: (320, 180, 15, 140) sends
     * {"che.video.lowBitRateStreamParameter":{"width":320,"height":180,"frameRate":15,"bitRate":140}}.
     * Returns -1 without an engine.
     */
    @Override
    public int setLowStreamConfig(int width, int height, int frameRate, int bitrate) {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, setLowStreamConfig width: " + width + ", height: " + height + ", fps: " + frameRate + ", birtate: " + bitrate);
        int result = -1;
        if (mRtcEngine != null) {
            String str = String.format("{\"che.video.lowBitRateStreamParameter\":{\"width\":%d,\"height\":%d,\"frameRate\":%d,\"bitRate\":%d}}", width, height, frameRate, bitrate);
            result = mRtcEngine.setParameters(str);
        }

        return result;
    }

    /**
     * Returns -1 when the room server merges, -2 without a config and -3 before the join succeeds.
     * Otherwise it returns the engine's result, or -1 when the engine or the merge address is
     * missing. The URL is added with transcoding on, so the layout set by
     * setLiveTranscodingToAgora applies to it.
     */
    private int addMergeStreamToAgora() {
        if (mUseLiveCloudCombineStream) {
            return -1;
        }

        if (mMixStreamConfig == null) {
            return -2;
        }

        if (!mJoinChannelSuc.get()) {
            return -3;
        }

        int result = -1;
        String mixStreamAddr = mMixStreamConfig.getMixStreamAddr();

        if (mRtcEngine != null && !TextUtils.isEmpty(mixStreamAddr)) {
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, addPublishStreamUrl: " + mixStreamAddr + ",transcodingEnabled: true");
            result = mRtcEngine.addPublishStreamUrl(mixStreamAddr, true);
        }

        InteractLogger.i("LiveCloudInteract", "addPublishStreamUrl: " + mixStreamAddr + ", result : " + result);
        return result;
    }

    /**
     * Removes the same merge URL that addMergeStreamToAgora added, under the same conditions, and
     * returns nothing.
     */
    private void removeMergeStreamForAgora() {
        if (mUseLiveCloudCombineStream) {
            return;
        }

        if (mMixStreamConfig == null) {
            return;
        }

        String mixStreamAddr = mMixStreamConfig.getMixStreamAddr();
        if (mRtcEngine != null && !TextUtils.isEmpty(mixStreamAddr)) {
            mRtcEngine.removePublishStreamUrl(mixStreamAddr);
        }
    }

    /**
     * Uses the tx bitrate of the last stats report, or -1 if none arrived, together with the
     * cached quality, frame rate and audio bitrate.
     */
    private void feebackForLeaveChannel() {
        int txKBitRate = -1;
        if (lastRtcStats != null) {
            txKBitRate = lastRtcStats.txKBitRate;
        }
        super.feebackForLeaveChannel(mCurrTxQuality, txKBitRate, mCurrSentFrameRate, mCurrSentAudioBitrate, 0);
    }

    private int doSetClientRole(int newRoleMode) {
        int result;
        // The previous role is kept for onChangeClientRoleSuccess. Any role other than 2 puts the
        // engine in the broadcaster role and reports "anchor". mCurrRoleMode keeps the raw value, though, so the
        // mCurrRoleMode == 1 checks in onJoinChannelSuccess, leaveChannel and setClientRole match
        // only a literal 1.
        mOldRoleMode = mCurrRoleMode;
        mCurrRoleMode = newRoleMode;

        switch (mCurrRoleMode) {
            case 1:
                result = mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                mActualRoleMode = "anchor";
                break;
            case 2:
                result = mRtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                mActualRoleMode = "audience";
                break;
            default:
                result = mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                mActualRoleMode = "anchor";
                break;
        }

        // The QoS identity is updated after the engine call, so reports after this point use the
        // new role string.
        if (mQosStats != null) {
            mQosStats.setIdentity(mActualRoleMode);
        }

        return result;
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * Returns 0 without storing the callback. Remote Surface rendering is wired up by
     * setupRemoteVideo instead.
     */
    @Override
    public int setRemoteVideoExternalRender(String uid, String streamName, QHVCInteractiveRemoteVideoRenderCallback renderCallback) {
        return 0;
    }

    @Override
    public int setLocalVideoExternalRender(QHVCInteractiveLocalVideoRenderCallback renderCallback) {
        return 0;
    }

    /**
     * Stops the poll and interrupts the loss scheduler without waiting, then deregisters
     * preprocessing and clears the join flag. The engine is destroyed on a new thread, and
     * mRtcEngine stays non-null until that thread runs. The stats session is then stopped and
     * destroyed by sid.
     */
    @Override
    public void destroy() {
        unInitUserTimer();
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, destroy()...");
        if (mPreProcessing != null) {
            mPreProcessing.deregisterPreProcessing();
            mPreProcessing = null;
        }
        mJoinChannelSuc.set(false);

        new Thread() {
            @Override
            public void run() {
                if (mRtcEngine != null) {
                    RtcEngine.destroy();
                    mRtcEngine = null;
                }
            }
        }.start();

        mFeedBack = null;
        if (liveCloudConfig != null) {
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, do Stats.sessionStop(). sid: " + liveCloudConfig.getSid());
            Stats.sessionStop(liveCloudConfig.getSid());

            Stats.sessionDestroy(liveCloudConfig.getSid());
        }
    }

    /**
     * mChannelName and myUid are set even when the call then fails. A non-numeric uid returns
     * -101, and an existing join returns -2. The G722 choice reads the channel number from the
     * shared config. Returns -1 without an engine, otherwise the engine's join result; success is
     * reported later through onJoinChannelSuccess.
     */
    @Override
    public int joinChannel(String channelName, String optionalInfo, String optionalUid, int channelNo) {
        String token = QHLiveCloudConfig.getInstance().getToken();
        int loginResult = -1;
        int uidTemp;
        mChannelName = channelName;
        myUid = optionalUid;

        try {
            uidTemp = Integer.parseInt(optionalUid);
        } catch (Exception e) {
            e.printStackTrace();
            InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, joinChannel failed, uid transform to int failed, use Agora!");
            return -101;
        }

        if (mJoinChannelSuc.get()) {
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, call joinChannel, but mJoinChannelSuc is TRUE, return!!");
            return -2;
        }

        if (mRtcEngine != null) {
            mRtcEngine.setParameters("{\"che.video.maxVideoPayload\":1200}");
            // 指定 G722 音频编码
            if (QHLiveCloudConfig.getInstance().getChannelNo() > 0) {
                mRtcEngine.setParameters("{\"che.audio.specify.codec\":\"G722\"}");
            }
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, joinChannel(), uidTemp: " + uidTemp);
            loginResult = mRtcEngine.joinChannel(token, channelName, optionalInfo, uidTemp);
        }
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, do joinChannel(), uid: " + optionalUid + ", channelName: " + channelName + "， loginResult: " + loginResult);
        return loginResult;
    }

    /**
     * Joins with empty optional info.
     */
    @Override
    public int joinChannel(String channelName, String optionalUid, int channelNo) {
        return joinChannel(channelName, "", optionalUid, channelNo);
    }


    @Override
    public int switchCamera() {
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.switchCamera();
        }
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: do switchCamera()...., result : " + result);
        return result;
    }

    /**
     * Only anchors tear down their publish and merge URLs, quit the room server and send leave
     * feedback. The leave result is recorded only once a stats report has been cached. Callers get
     * the engine's leave code, or -1 without an engine.
     */
    @Override
    public int leaveChannel() {
        int leaveResult = -1;
        if (mRtcEngine != null) {
            leaveResult = mRtcEngine.leaveChannel();
        }
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: do leaveChannel(), channel: " + mChannelName);

        if (mCurrRoleMode == 1) {
            removePublishStream();
            removeMergeStreamForAgora();
            roomQuitToServer();

            feebackForLeaveChannel();
        }
        if (null != lastRtcStats) {
            mQosStats.dotVDLeaveChannelResult(leaveResult, lastRtcStats);
        }
        return leaveResult;
    }

    /**
     * Returns 0 without passing the key to the engine.
     */
    @Override
    public int renewChannelKey(String key) {
        return 0;
    }

    @Override
    public int enableVideo() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: do enableVideo(), channel: " + mChannelName);
        int enableResult = -1;
        if (mRtcEngine != null) {
            enableResult = mRtcEngine.enableVideo();
        }
        return enableResult;
    }

    /**
     * Forwards the explicit size, frame rate and bitrate to the engine profile call.
     */
    @Override
    public int setVideoProfileEx(int width, int height, int frameRatem, int bitrate) {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: setVideoProfileEx, width: " + width + ", height: " + height + ", frameRate: " + frameRatem + ", bitrate: " + bitrate);
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.setVideoProfile(width, height, frameRatem, bitrate);
        }
        return result;
    }

    /**
     * Profile and swap flag go straight to the engine; the result is returned, or -1 without an
     * engine.
     */
    @Override
    public int setVideoProfile(int profile, boolean b) {
        int disableResult = -1;
        if (mRtcEngine != null) {
            disableResult = mRtcEngine.setVideoProfile(profile, b);
        }

        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: setVideoProfile, profile: " + profile + ", swapWidthAndHeight: " + b);
        GPVideoProfile.getVideoProfile(profile, b).getEncoderBitrate();

        return disableResult;
    }

    @Override
    public int disableVideo() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: do disableVideo(), channel: " + mChannelName);
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.disableVideo();
        }
        return result;
    }

    @Override
    public int setVideoEncoderConfiguration(int width, int height, int frameRate, int bitrate,
                                            QHVCInteractiveConstant.ORIENTATION_MODE orientationMode) {
        // Orientation value 1 maps to fixed landscape and 2 to fixed portrait. Any other value
        // stays adaptive.
        VideoEncoderConfiguration.ORIENTATION_MODE orientationModeVal = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        switch (orientationMode.getValue()) {
            case 1:
                orientationModeVal = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;

            case 2:
                orientationModeVal = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
        }

        int result = -1;
        if (mRtcEngine != null) {
            // The constructor takes a frame-rate enum, so the raw int is written to the frameRate
            // field afterwards. Example: 24 is sent as 24, not the placeholder 15.
            VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(width, height, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, bitrate, orientationModeVal);
            videoEncoderConfiguration.frameRate = frameRate;

            result = mRtcEngine.setVideoEncoderConfiguration(videoEncoderConfiguration);
        }

        return result;
    }

    /**
     * setParameters must receive the device type before this call for the watch codec setting to
     * apply.
     */
    @Override
    public int startPreview() {
        setConfigure();

        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.startPreview();
        }
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: startPreview()..., result: " + result);
        return result;
    }

    @Override
    public int stopPreview() {
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.stopPreview();
        }
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: stopPreview()...");

        return result;
    }

    @Override
    public int muteLocalVideoStream(boolean enabled) {
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.muteLocalVideoStream(enabled);
        }
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: muteLocalVideoStream, muted: " + enabled + ",channel: " + mChannelName + ", uid: " + myUid);
        return result;
    }

    @Override
    public int muteLocalAudioStream(boolean enabled) {
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.muteLocalAudioStream(enabled);
        }
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: muteLocalAudioStream, muted: " + enabled);
        return result;
    }

    /**
     * A non-numeric uid returns -101, and streamName is not used. The engine is called without a
     * null check, so this must only run while it exists.
     */
    @Override
    public int muteRemoteVideoStream(String uid, String streamName, boolean enabled) {
        int rUid;
        try {
            rUid = Integer.parseInt(uid);
        } catch (Exception e) {
            return -101;
        }
        int result = mRtcEngine.muteRemoteVideoStream(rUid, enabled);
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:muteRemoteVideoStream, uid: " + uid + ",muted: " + enabled + ", result: " + result);
        return result;
    }

    /**
     * Same uid handling as the video variant, but returns -1 when no engine exists.
     */
    @Override
    public int muteRemoteAudioStream(String uid, String streamName, boolean enabled) {
        int rUid;
        try {
            rUid = Integer.parseInt(uid);
        } catch (Exception e) {
            return -101;
        }
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.muteRemoteAudioStream(rUid, enabled);
        }

        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:muteRemoteAudioStream, uid: " + uid + ",muted: " + enabled + ", result: " + result);
        return result;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.muteAllRemoteVideoStreams(muted);
        }
        return result;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean enabled) {
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.muteAllRemoteAudioStreams(enabled);
        }
        return result;
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: do enableLocalAudio(), enabled: " + enabled + " , channel: " + mChannelName);
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.enableLocalAudio(enabled);
        }
        return result;
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: do enableLocalVideo(), enabled: " + enabled + " , channel: " + mChannelName);
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.enableLocalVideo(enabled);
        }
        return result;
    }

    @Override
    public int disableAudio() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: do disableAudio(), channel: " + mChannelName);
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.disableAudio();
        }
        return result;
    }

    @Override
    public int enableAudio() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: do enableAudio(), channel: " + mChannelName);
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.enableAudio();
        }
        return result;
    }

    /**
     * The uid is checked first: a non-numeric one gives -101. A SurfaceView is bound synchronously
     * and returns the engine's result. A Surface gets a helper built on the UI thread, and 0 is
     * returned before that work runs. Any other object gives -102.
     */
    @Override
    public int setupLocalVideo(Object surface, int mode, String uid) {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: setupLocalVideo, renderMode: " + mode + ", uid: " + uid);
        final int muid;
        try {
            muid = Integer.parseInt(uid);
        } catch (Exception e) {
            return -101;
        }

        if (surface instanceof SurfaceView) {
            SurfaceView view = (SurfaceView) surface;
            int renderResult = -1;
            if (mRtcEngine != null) {
                renderResult = mRtcEngine.setupLocalVideo(new VideoCanvas(view, mode, muid));
            }

            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: setupLocalVideo, result: " + renderResult);
            return renderResult;

        } else if (surface instanceof Surface) {
            GPThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QHVCRemoteVideoHelper helper = new QHVCRemoteVideoHelper(mContext, (Surface) surface, uid, myStreamName);
                    helper.init(null);
                    helper.setEngineEventHandler(interactiveEventHandler);

                    // Before joinChannel sets myUid, the uid passed here serves as the helper's
                    // own uid.
                    if (TextUtils.isEmpty(myUid)) {
                        helper.setMyUid(uid);
                    } else {
                        helper.setMyUid(myUid);
                    }
                    helper.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
                    helper.setPixelFormat(MediaIO.PixelFormat.I420);


                    if (mRtcEngine != null) {
                        mRtcEngine.setLocalVideoRenderer(helper);
                    }
                }
            });
            return 0;
        } else {
            return -102;
        }
    }

    /**
     * The stream name is recorded before delegating, so later getStreamName calls for this uid
     * resolve to it.
     */
    @Override
    public int setupLocalVideo(QHLiveCloudInteractEngine.QHVCVideoCanvas canvas) {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: setupLocalVideo use videoCanvas, uid: " + canvas.uid + ", streamName: " + canvas.streamName + ",renderMode: " + canvas.renderMode);
        myStreamName = canvas.streamName;
        mUidStreamNameMap.put(canvas.uid, myStreamName);
        return setupLocalVideo(canvas.view, canvas.renderMode, canvas.uid);
    }

    /**
     * A SurfaceView returns the engine's result. A Surface attaches a renderer helper and returns
     * 0. Other objects give -1, unlike the local variant's -102.
     */
    @Override
    public int setupRemoteVideo(Object surface, int mode, String uid, String streamName) {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract,setupRemoteVideo, uid:" + uid + ",renderMode: " + mode + ",streamId:" + streamName);

        int muid;
        try {
            muid = Integer.parseInt(uid);
        } catch (Exception e) {
            return -101;
        }

        if (surface instanceof SurfaceView) {
            SurfaceView view = (SurfaceView) surface;

            int renderResult = -1;
            if (mRtcEngine != null) {
                renderResult = mRtcEngine.setupRemoteVideo(new VideoCanvas(view, mode, muid));
            }

            return renderResult;
        } else if (surface instanceof Surface) {
            QHVCRemoteVideoHelper helper = new QHVCRemoteVideoHelper(mContext, (Surface) surface, uid, streamName);
            helper.init(null);
            helper.setEngineEventHandler(interactiveEventHandler);
            helper.setMyUid(myUid);

            helper.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
            helper.setPixelFormat(MediaIO.PixelFormat.I420);

            mRtcEngine.setRemoteVideoRenderer(muid, helper);

            // The replay check must come before the flag is reset to 0; in the other order a
            // removed-and-rebound view would never get its replayed first-frame event.
            autoCallbackFirstRemoteVideoFrame(uid);
            mNeedOnFirstRemoteVideoFrame.put(uid, 0);
            return 0;
        }

        return -1;
    }

    /**
     * Only marks the uid for a first-frame replay on its next Surface setup, and returns 1.
     */
    @Override
    public int removeRemoteVideo(String streamName, String uid) {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: removeRemoteVideo, channel: " + mChannelName + ", streamId: " + streamName + ", uid: " + uid);

        mNeedOnFirstRemoteVideoFrame.put(uid, 1);
        return 1;
    }

    @Override
    public int startAudioRecording(String filePath) {
        return 0;
    }

    /**
     * Returns the engine result, or -1 without an engine.
     */
    @Override
    public int stopAudioRecording() {
        return mRtcEngine != null ? mRtcEngine.stopAudioRecording() : -1;
    }

    public int enableAudioQualityIndication(boolean enable) {
        return mRtcEngine.enableAudioQualityIndication(enable);
    }

    /**
     * The JSON is inspected only for the device-type message. Text that is not JSON, or that lacks
     * either key, raises JSONException, which is printed and then ignored. Every string, the
     * device-type one included, is still forwarded to the engine.
     */
    @Override
    public int setParameters(String parameters) {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: setParameters: var: " + parameters);
        try {
            JSONObject obj = new JSONObject(parameters);
            if (obj.getInt("message_type_key") == 101) {
                deviceType = obj.getString("device_type_key");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (mRtcEngine != null) ? mRtcEngine.setParameters(parameters) : -1;
    }

    public int enableLastmileTest() {
        return mRtcEngine.enableLastmileTest();
    }

    public int disableLastmileTest() {
        return mRtcEngine.disableLastmileTest();
    }

    public int startEchoTest() {
        return mRtcEngine.startEchoTest();
    }

    public int stopEchoTest() {
        return mRtcEngine.stopEchoTest();
    }

    @Override
    public int setVolumeOfEffect(int soundId, double volume) {
        return mAudioEffectMananger != null ? mAudioEffectMananger.setVolumeOfEffect(soundId, volume) : -1;
    }

    /**
     * Before the join succeeds, and when the role does not change, the role is applied directly.
     * Switching to 2 leaves the room server first, then demotes and stops the raw publish URL.
     * Switching to 1 waits for the asynchronous room join, so the role changes only in
     * onJoinSuccess, and a failed join leaves it unchanged. Other roles change nothing while
     * joined. The switch paths return 0 whatever the outcome.
     */
    @Override
    public int setClientRole(int role) {
        if (!mJoinChannelSuc.get()) {
            return doSetClientRole(role);
        }

        if (mCurrRoleMode == role) {
            return doSetClientRole(role);
        }

        switch (role) {
            case 2:
                roomQuitToServer();
                feebackForLeaveChannel();
                doSetClientRole(role);
                removePublishStream();
                break;
            case 1:
                final RoomJoinCallback callback = new RoomJoinCallback() {
                    @Override
                    public void onJoinSuccess() {
                        doSetClientRole(role);
                        addPublishStream();

                        if (mEngineEventHandler != null)
                            mEngineEventHandler.onChangeClientRoleSuccess(role, mOldRoleMode);
                        feedbackBegin();
                    }

                    @Override
                    public void onJoinFailed(int error, String errInfo) {
                    }
                };
                String optionInfo = mFeedBack.getMergeStreamOptionInfo(mMixStreamConfig, mMixStreamRegions);

                roomJoinToServer(optionInfo, callback, "agora");
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * A non-numeric uid gives -101; otherwise the stream type goes straight to the engine, which
     * must exist.
     */
    @Override
    public int setRemoteVideoStreamType(String uid, int streamType) {
        int uidInt;
        try {
            uidInt = Integer.parseInt(uid);
        } catch (Exception e) {
            return -101;
        }

        int result = mRtcEngine.setRemoteVideoStreamType(uidInt, streamType);
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:setRemoteVideoStreamType, uid: " + uid + ", streamType: " + streamType + ", result: " + result);

        return result;
    }

    /**
     * With server-side merging, the layout is cleared by sending empty options, per user when the
     * stream is bound to a user and per room otherwise. With engine merging, the merge URL is
     * removed. Always returns 0.
     */
    @Override
    public int clearVideoCompositingLayout() {
        if (mUseLiveCloudCombineStream) {
            if (mStreamLifeCycle == QHVCInteractiveConstant.StreamLifeCycle.BIND_USER) {
                roomUpdateUserOptionToServer("", 0);
            } else {
                roomUpdateRoomOptionToServer("", 0);
            }
        } else {
            removeMergeStreamForAgora();
        }
        return 0;
    }

    /**
     * The mixing wrappers pass their arguments through unchanged and return -1 without an engine.
     */
    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return mRtcEngine != null ? mRtcEngine.startAudioMixing(filePath, loopback, replace, cycle) : -1;
    }

    @Override
    public int stopAudioMixing() {
        return mRtcEngine != null ? mRtcEngine.stopAudioMixing() : -1;
    }

    @Override
    public int pauseAudioMixing() {
        return mRtcEngine != null ? mRtcEngine.pauseAudioMixing() : -1;
    }

    @Override
    public int resumeAudioMixing() {
        return mRtcEngine != null ? mRtcEngine.resumeAudioMixing() : -1;
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        return mRtcEngine != null ? mRtcEngine.adjustAudioMixingVolume(volume) : -1;
    }

    @Override
    public int getAudioMixingDuration() {
        return mRtcEngine != null ? mRtcEngine.getAudioMixingDuration() : -1;
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return mRtcEngine != null ? mRtcEngine.getAudioMixingCurrentPosition() : -1;
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        return mRtcEngine != null ? mRtcEngine.setAudioMixingPosition(pos) : -1;
    }

    @Override
    public void monitorHeadsetEvent(boolean monitor) {
        if (mRtcEngine != null) {
            mRtcEngine.monitorHeadsetEvent(monitor);
        }
    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean monitor) {
        if (mRtcEngine != null) {
            mRtcEngine.monitorBluetoothHeadsetEvent(monitor);
        }
    }

    /**
     * Dereferences the engine directly, so it must be called while the engine exists.
     */
    @Override
    public long getNativeHandle() {
        return mRtcEngine.getNativeHandle();
    }

    public String getCallId() {
        return mRtcEngine.getCallId();
    }

    /**
     * Returns an empty string, not -1, when no engine exists.
     */
    @Override
    public String getParameter(String parameter, String args) {
        return mRtcEngine != null ? mRtcEngine.getParameter(parameter, args) : "";
    }

    @Override
    public void monitorConnectionEvent(boolean monitor) {
    }

    @Override
    public int setLocalRenderMode(int mode) {
        return mRtcEngine != null ? mRtcEngine.setLocalRenderMode(mode) : -1;
    }

    /**
     * A non-numeric uid returns -101 before the engine check, and streamName is not used.
     */
    @Override
    public int setRemoteRenderMode(String uid, String streamName, int mode) {
        int uidInt;
        try {
            uidInt = Integer.parseInt(uid);
        } catch (Exception e) {
            return -101;
        }

        return mRtcEngine != null ? mRtcEngine.setRemoteRenderMode(uidInt, mode) : -1;
    }

    @Override
    public int setEnableSpeakerphone(boolean enable) {
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.setEnableSpeakerphone(enable);
        }
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: setEnableSpeakerphone, enabled: " + enable + ",result: " + result);
        return result;
    }

    /**
     * Reports false when no engine exists.
     */
    @Override
    public boolean isSpeakerphoneEnabled() {
        return mRtcEngine != null ? mRtcEngine.isSpeakerphoneEnabled() : false;
    }

    /**
     * Calls the engine without a null check and logs after the call.
     */
    @Override
    public int enableDualStreamMode(boolean enable) {
        int result = mRtcEngine.enableDualStreamMode(enable);
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:enableDualStreamMode, enabled: " + enable);
        return result;
    }

    /**
     * The third engine argument is always false.
     */
    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return mRtcEngine != null ? mRtcEngine.enableAudioVolumeIndication(interval, smooth, false) : -1;
    }

    @Override
    public int setLogFilter(int filter) {
        return mRtcEngine != null ? mRtcEngine.setLogFilter(filter) : -1;
    }

    @Override
    public int setLogFile(String filePath) {
        return mRtcEngine != null ? mRtcEngine.setLogFile(filePath) : -1;
    }

    /**
     * Same engine call as adjustPlaybackSignalVolume.
     */
    @Override
    @Deprecated
    public int setSpeakerphoneVolume(int speakerphoneVolume) {
        return mRtcEngine != null ? mRtcEngine.adjustPlaybackSignalVolume(speakerphoneVolume) : -1;
    }

    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        return mRtcEngine != null ? mRtcEngine.adjustPlaybackSignalVolume(volume) : -1;
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        return mRtcEngine != null ? mRtcEngine.adjustRecordingSignalVolume(volume) : -1;
    }

    /**
     * The effect wrappers forward to the audio effect manager unchanged and return -1 without one.
     */
    @Override
    public int preloadEffect(int soundId, String filePath) {
        return mAudioEffectMananger != null ? mAudioEffectMananger.preloadEffect(soundId, filePath) : -1;
    }

    @Override
    public int playEffect(int soundId,
                          String filePath,
                          int loopCount,
                          double pitch,
                          double pan,
                          double gain,
                          boolean publish) {
        return mAudioEffectMananger != null ? mAudioEffectMananger.playEffect(soundId, filePath, loopCount, pitch, pan, gain, publish) : -1;
    }

    @Override
    public int stopEffect(int soundId) {
        return mAudioEffectMananger != null ? mAudioEffectMananger.stopEffect(soundId) : -1;
    }

    @Override
    public int stopAllEffects() {
        return mAudioEffectMananger != null ? mAudioEffectMananger.stopAllEffects() : -1;
    }

    @Override
    public int unloadEffect(int soundId) {
        return mAudioEffectMananger != null ? mAudioEffectMananger.unloadEffect(soundId) : -1;
    }

    @Override
    public int pauseEffect(int soundId) {
        return mAudioEffectMananger != null ? mAudioEffectMananger.pauseEffect(soundId) : -1;
    }

    @Override
    public int pauseAllEffects() {
        return mAudioEffectMananger != null ? mAudioEffectMananger.pauseAllEffects() : -1;
    }

    @Override
    public int resumeEffect(int soundId) {
        return mAudioEffectMananger != null ? mAudioEffectMananger.resumeEffect(soundId) : -1;
    }

    @Override
    public int resumeAllEffects() {
        return mAudioEffectMananger != null ? mAudioEffectMananger.resumeAllEffects() : -1;
    }

    /**
     * The getter returns 0, not -1, when no manager exists.
     */
    @Override
    public double getEffectsVolume() {
        return mAudioEffectMananger != null ? mAudioEffectMananger.getEffectsVolume() : 0;
    }

    @Override
    public int setEffectsVolume(double volume) {
        return mAudioEffectMananger != null ? mAudioEffectMananger.setEffectsVolume(volume) : -1;
    }

    /**
     * The request is ANDed with the global hardware H.264 setting, and only a true result sends
     * the parameter. Example: hdEncode true with the setting 0 returns -1 without calling the
     * engine. false never turns hardware encoding off.
     */
    @Override
    public int useHardwareEncoder(boolean hdEncode) {
        int enableHwEncodeH264 = GPWebrtcSettings.getInstance().getEnableHwEncodeH264();
        boolean isSupportHardwareEncoder = enableHwEncodeH264 != 0;
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, do useHardwareEncoder, hdEncode: " + hdEncode + ", supportHwEncode: " + enableHwEncodeH264);
        int result = -1;
        hdEncode &= isSupportHardwareEncoder;

        if (mRtcEngine != null && hdEncode) {
            result = mRtcEngine.setParameters("{\"che.hardware_encoding\":1}");
        }

        return result;
    }

    @Override
    public int setChannelProfile(int profile) {
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.setChannelProfile(profile);
        }

        return result;
    }

    @Override
    public int setAudioProfile(int profile, int scenario) {
        int result = -1;
        if (mRtcEngine != null) {
            result = mRtcEngine.setAudioProfile(profile, scenario);
        }

        return result;
    }

    /**
     * A null callback changes nothing. Otherwise preprocessing is set up, local audio capture is
     * opened and the callback is handed to the streaming client that initAudioVideoPreProcess
     * guarantees. Always returns 0.
     */
    @Override
    public int setLocalAudioFrameCallback(QHVCInteractiveLocalAudioCallback callback) {
        if (callback != null) {
            initAudioVideoPreProcess();
            if (mPreProcessing != null) {
                mPreProcessing.openLocalAudio(true);
            }
            mStreamingClient.setLocalAudioCallback(callback);
        }
        return 0;
    }

    /**
     * Same as the local variant, but opens the mixed audio path.
     */
    @Override
    public int setAudioFrameCallback(QHVCInteractiveAudioFrameCallback interactiveAudioFrameCallback) {
        if (interactiveAudioFrameCallback != null) {
            initAudioVideoPreProcess();
            if (mPreProcessing != null) {
                mPreProcessing.openMixedAudio(true);
            }
            mStreamingClient.setAudioFrameCallback(interactiveAudioFrameCallback);
        }
        return 0;
    }

    /**
     * The config is stored either way. If already joined, the merge URL is added at once;
     * otherwise onJoinChannelSuccess adds it for an anchor. Always returns 0.
     */
    @Override
    public int setMixStreamInfo(QHVCInteractiveMixStreamConfig config, QHVCInteractiveConstant.StreamLifeCycle streamLifeCycle) {
        mMixStreamConfig = config;
        mStreamLifeCycle = streamLifeCycle;

        if (mJoinChannelSuc.get()) {
            addMergeStreamToAgora();
        }

        return 0;
    }

    /**
     * Regions are stored even before the join, so the transcoding built in onJoinChannelSuccess
     * already uses them. Before the join it returns -1. With server merging, the layout is pushed
     * to the server and 0 is returned; otherwise the engine transcoding is rebuilt and its result
     * returned.
     */
    @Override
    public int updateMixStreamConfig(QHVCInteractiveMixStreamRegion[] mixStreamRegions) {
        if (mixStreamRegions != null && mixStreamRegions.length > 0) {
            StringBuffer s = new StringBuffer();
            for (QHVCInteractiveMixStreamRegion temp : mixStreamRegions) {
                s.append(" " + "mixStreamRegions: " + temp.toString());
            }
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, updateMixStreamConfig, JoinChannelSuc: " + mJoinChannelSuc + s.toString());
        }

        mMixStreamRegions = mixStreamRegions;
        if (!mJoinChannelSuc.get()) {
            return -1;
        }

        int result = 0;

        if (mUseLiveCloudCombineStream) {
            updateLayoutToServer(0);
        } else {
            dotVendorMixStreamUpdate();
            result = setLiveTranscodingToAgora();
        }

        return result;
    }


    /**
     * Encryption settings go to the engine without a null check, so they require an existing
     * engine.
     */
    @Override
    public int setEncryptionMode(String encryptionMode) {
        return mRtcEngine.setEncryptionMode(encryptionMode);
    }

    @Override
    public int setEncryptionSecret(String secret) {
        return mRtcEngine.setEncryptionSecret(secret);
    }

    public boolean enableHighPerfWifiMode(boolean enable) {
        return mRtcEngine.enableHighPerfWifiMode(enable);
    }

    @Override
    public void setPreferHeadset(boolean usingHeadset) {
        mRtcEngine.setPreferHeadset(usingHeadset);
    }

    /**
     * The returned stream id is what sendStreamMessage expects as streamId.
     */
    public int createDataStream(boolean reliable, boolean ordered) {
        return mRtcEngine.createDataStream(reliable, ordered);
    }

    public int sendStreamMessage(int streamId, byte[] message) {
        return mRtcEngine.sendStreamMessage(streamId, message);
    }

    /**
     * rate and complain take the call id that getCallId returns.
     */
    public int rate(String callId, int rating, String description) {
        return mRtcEngine.rate(callId, rating, description);
    }

    public int complain(String callId, String description) {
        return mRtcEngine.complain(callId, description);
    }
}
