/*
 * Runs control of a shared QHVCInteractiveKit engine on a dedicated background HandlerThread. Each
 * public request (loadEngine, configEngine, preview, joinChannel, leaveChannel, exit) packs its
 * arguments into a Message and posts it. WorkerThreadHandler unpacks that message and calls the
 * matching do-method on the worker thread, one at a time in posting order. mHandlerLock guards
 * mWorkerHandler, so posting cannot race with doExit clearing it. loadEngine fills mOption on the
 * caller's thread, and doConfigEngine and doPreview later read the ENABLE_VIDEO key from it. If
 * configEngine runs before loadEngine, the key is missing and video is disabled.
 */
package com.qihoo.livecloud.interact.automationInteractsdk;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.api.QHVCInteractiveKit;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalAudioCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveVideoSourceEvent;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudConfig;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.tools.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class QHVCInteractProxy {
    public static final String TAG = QHVCInteractiveAutomation.TAG+"_" + QHVCInteractProxy.class.getSimpleName();

    /**
     * Fixed at RECORD_GPU, so setVideoCapture picks transfer mode 2 and doConfigEngine enables the
     * hardware encoder on API levels above KITKAT.
     */
    public static final VideoCapture CURR_VIDEO_CAPTURE = VideoCapture.RECORD_GPU; // 采集视频类型

    /**
     * Message codes dispatched by WorkerThreadHandler.handleMessage; a code not listed in its
     * switch is ignored.
     */
    public static final int ACTION_WORKER_THREAD_QUIT = 4112;   // quit
    public static final int ACTION_WORKER_LOAD_ENGINE = 4113;    // load sdk
    public static final int ACTION_WORKER_JOIN_CHANNEL = 8208;    // join channel
    public static final int ACTION_WORKER_LEAVE_CHANNEL = 8209;    // leave channel
    public static final int ACTION_WORKER_CONFIG_ENGINE = 8210;    // config engine
    public static final int ACTION_WORKER_PREVIEW = 8212;    // 预览

    /**
     * Posting target for every asynchronous request; doExit clears it under mHandlerLock, after
     * which the posting methods send nothing.
     */
    public WorkerThreadHandler mWorkerHandler;
    public final ReentrantLock mHandlerLock = new ReentrantLock();

    public OnExitLister mOnExitLister;
    /**
     * Static: the first proxy constructed creates it and later proxies reuse it; doExit destroys
     * it and sets it to null, so a proxy built afterwards creates a fresh one.
     */
    public static QHVCInteractiveKit mInteractEngine;
    public QHVCInteractiveVideoSourceEvent mVideoSource;
    /**
     * When true, setVideoCapture attaches the engine's video source and doLoadEngine calls
     * openCollectingData before loading.
     */
    public boolean mUserVideoCapture;
    /**
     * Accumulates the options from every loadEngine call, later keys overwriting earlier ones;
     * here only the ENABLE_VIDEO key is read, and it must equal the string "true" to turn video
     * on.
     */
    public Map<String,String> mOption = new HashMap<>();
    public  int mChannelNo = 0;
    public int talkType;
    public QHVCInteractProxy() {
        // Each proxy starts its own worker thread at foreground priority; its looper is stopped
        // only by doExit.
        HandlerThread eventThread = new HandlerThread("QHVCInteractEventThread",
                Process.THREAD_PRIORITY_FOREGROUND);
        eventThread.start();
        mWorkerHandler = new WorkerThreadHandler(eventThread.getLooper(), this);

        if(mInteractEngine == null)
            mInteractEngine = new QHVCInteractiveKit();
    }
    public QHVCInteractiveKit getInteractEngine() {
        return mInteractEngine;
    }
    /**
     * Stores the number locally and also pushes it into the process-wide QHLiveCloudConfig
     * singleton.
     */
    public  void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
        QHLiveCloudConfig qhLiveCloudConfig = QHLiveCloudConfig.getInstance();
        qhLiveCloudConfig.setChannelNo(mChannelNo);
    }

    public void setTalkType(int talkType){
        this.talkType=talkType;
    }
    /**
     * Holds an explicit proxy reference rather than an implicit outer one; release() clears it, so
     * any message delivered afterwards is logged and dropped instead of reaching a torn-down
     * proxy.
     */
    public static final class WorkerThreadHandler extends Handler {
        public QHVCInteractProxy mQHVCInteractProxy;

        public WorkerThreadHandler(Looper looper, QHVCInteractProxy qhvcInteractProxy) {
            super(looper);
            this.mQHVCInteractProxy = qhvcInteractProxy;
        }

        public void release() {
            mQHVCInteractProxy = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mQHVCInteractProxy == null) {
                InteractLogger.d(TAG, "handler is already released! " + msg.what);
                return;
            }

            switch (msg.what) {
                case ACTION_WORKER_JOIN_CHANNEL: {
                    mQHVCInteractProxy.doJoinChannel();
                }
                    break;
                case ACTION_WORKER_CONFIG_ENGINE: {
                    // Payload arrays are positional and must match the order the posting method
                    // packed them; here the three boxed Integers from configEngine are unboxed by
                    // the (int) casts.
                    Object[] configData = (Object[]) msg.obj;
                    mQHVCInteractProxy.doConfigEngine((int) configData[0], (int) configData[1], (int) configData[2]);
                }
                    break;
                case ACTION_WORKER_LEAVE_CHANNEL: {
                    mQHVCInteractProxy.doLeaveChannel((String) msg.obj);
                    break;
                }
                case ACTION_WORKER_LOAD_ENGINE: {
                    Object[] configData = (Object[]) msg.obj;
                    // Elements 0 to 4 are appId, serverUrl, uid, options and event handler, in the
                    // order loadEngine packs them.
                    mQHVCInteractProxy.doLoadEngine((String) configData[0], (String) configData[1], (String) configData[2], (Map<String,String>) configData[3], (QHVCInteractiveEventHandler) configData[4]);
                    break;
                }
                case ACTION_WORKER_THREAD_QUIT: {
                    mQHVCInteractProxy.doExit();
                }
                    break;
                case ACTION_WORKER_PREVIEW: {
                    Object[] previewData = (Object[]) msg.obj;
                    mQHVCInteractProxy.doPreview((boolean) previewData[0], (View) previewData[1], (String)previewData[2]);
                }
                    break;
            }

        }
    }


    public enum VideoCapture {
        RECORD_ONPREVIEWFRAME,
        RECORD_GPU,
        RECORD_GPU_READPIXELS
    }


    public void setOnExitListener(OnExitLister onExitListener) {
        mOnExitLister = onExitListener;
    }

    public interface OnExitLister {
        void onExit();
    }

    //采集配置
    private void setVideoCapture() {
        // Acts only in user-capture mode and only if the engine and its video source exist. With
        // RECORD_GPU the first branch sets mode 2, and both other capture types get mode 1.
        if (mUserVideoCapture) {
            if (mInteractEngine != null) {
                mVideoSource = mInteractEngine.getVideoSourceEvent();
                if (mVideoSource != null) {
                    mVideoSource.attach();
                    if (CURR_VIDEO_CAPTURE == VideoCapture.RECORD_GPU) {
                        mVideoSource.setVideoTransMode(2);
                    } else if (CURR_VIDEO_CAPTURE == VideoCapture.RECORD_GPU_READPIXELS) {
                        mVideoSource.setVideoTransMode(1);
                    } else {
                        mVideoSource.setVideoTransMode(1);
                    }
                }
            }
        }
    }

    /**
     * Posts the settings and returns at once; nothing is sent once exit has cleared the handler.
     */
    public final void configEngine(int channelType , int videoProfile, int swapWidthAndHeight) {
        InteractLogger.v(TAG, "configEngine() - worker thread asynchronously " + channelType + " " + videoProfile);
        mHandlerLock.lock();
        try {
            if (mWorkerHandler != null) {
                Message envMsg = new Message();
                envMsg.what = ACTION_WORKER_CONFIG_ENGINE;
                envMsg.obj = new Object[]{channelType, videoProfile, swapWidthAndHeight};
                mWorkerHandler.sendMessage(envMsg);
            }
        } finally {
            mHandlerLock.unlock();
        }
    }

    private final void doConfigEngine(int channelType, int videoProfile, int swapWidthAndHeight) {
        InteractLogger.d(TAG, "doConfigEngine() - worker thread asynchronously " + channelType + " " + videoProfile);
        // Runs on the worker thread; the profile passed here is the constant 0, and channelType is
        // used only as the client role at the end.
        mInteractEngine.setChannelProfile(0);
        setVideoCapture();
        Object isEnableVideo = mOption.get("com.qihoo.livecloud.interact.automationInteractsdk.OPTION_KEY_ENABLE_VIDEO");
        // TextUtils.equals is null-safe, so a missing option compares as false and video is
        // disabled.
        if (TextUtils.equals("true", (CharSequence) isEnableVideo)) {
            mInteractEngine.enableVideo();
        } else {
            mInteractEngine.disableVideo();
        }
        if (Logger.LOG_ENABLE) {
            // getLogPath also creates the log directory and file when they are absent.
            mInteractEngine.setLogFile(getLogPath());
        }
        // SDK_INT above KITKAT means API 20 or later; with the capture type fixed, this choice
        // depends only on the API level.
        if (CURR_VIDEO_CAPTURE == VideoCapture.RECORD_GPU && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mInteractEngine.useHardwareEncoder(true);
        }

        // Only the value 1 swaps width and height; 0 or any other number leaves them as given.
        mInteractEngine.setVideoProfile(videoProfile, swapWidthAndHeight == 1);
        mInteractEngine.setClientRole(channelType);
    }

    private String getLogPath() {
        // Builds <external storage>/hostinLog/rtc.log, creating the directory and an empty file if
        // absent; a failed file creation is printed and the path is still returned.
        String envPath = Environment.getExternalStorageDirectory() + File.separator +"hostinLog";
        File file = new File(envPath);
        File file1 = new File(envPath + File.separator + "rtc.log");
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file1.exists()) {
            try {
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return envPath + File.separator  + "rtc.log";
    }

    private final void doLeaveChannel(String channel) {
        InteractLogger.d(TAG, TAG + ":  doLeaveChannel() - worker thread asynchronously " + channel);
        // Gives -1 when the engine has already been destroyed; the result is only logged.
        int ret = mInteractEngine != null ? mInteractEngine.leaveChannel() : -1;
        InteractLogger.d(TAG, TAG + ": ian, WorkerThread leaveChannel() , channel: " + channel + " ret=" + ret);

    }

    /**
     * Posts a join with no payload; because the worker handles messages in posting order, calling
     * this after loadEngine and configEngine makes the join run after them.
     */
    public final void joinChannel() {
        InteractLogger.v(TAG, "joinChannel() - worker thread asynchronously.");
        mHandlerLock.lock();
        try {
            if (mWorkerHandler != null) {
                Message envMsg = new Message();
                envMsg.what = ACTION_WORKER_JOIN_CHANNEL;
                mWorkerHandler.sendMessage(envMsg);
            }
        } finally {
            mHandlerLock.unlock();
        }
    }

    private final void doJoinChannel() {
        InteractLogger.d(TAG, "doJoinChannel() - worker thread asynchronously.");
        // A negative result is only logged and never reaches the caller; -1 when the engine has
        // already been destroyed.
        int ret = mInteractEngine != null ? mInteractEngine.joinChannel() : -1;
        if (ret < 0) {
            InteractLogger.d(TAG, "加入频道失败， result: " + ret);
        }
    }


    /**
     * The channel string travels as the message object and is used by doLeaveChannel only for
     * logging.
     */
    public final void leaveChannel(String channel) {
        InteractLogger.v(TAG, TAG + ":  leaveChannel() - worker thread asynchronously " + channel);
        mHandlerLock.lock();
        try {
            if (mWorkerHandler != null) {
                Message envMsg = new Message();
                envMsg.what = ACTION_WORKER_LEAVE_CHANNEL;
                envMsg.obj = channel;
                mWorkerHandler.sendMessage(envMsg);
            }
        } finally {
            mHandlerLock.unlock();
        }
    }

    /**
     * Packs the start flag, view and channel as a positional array in the order doPreview's
     * dispatch unpacks them.
     */
    public final void preview(boolean start, View view, String channel) {
        InteractLogger.v(TAG, "preview() - worker thread asynchronously " + start + " " + view + " " + channel);
        mHandlerLock.lock();
        try {
            if (mWorkerHandler != null) {
                Message envMsg = new Message();
                envMsg.what = ACTION_WORKER_PREVIEW;
                envMsg.obj = new Object[]{start, view, channel};
                mWorkerHandler.sendMessage(envMsg);
            }
        } finally {
            mHandlerLock.unlock();
        }
    }

    public final void doPreview(boolean start, View view, String channel) {
        // Starting with no engine returns silently. The local view is bound only when ENABLE_VIDEO
        // is "true", but startPreview runs either way, and its result is only logged.
        if (start) {
            if (mInteractEngine == null) {
                return;
            }
            Object isEnableVideo = mOption.get("com.qihoo.livecloud.interact.automationInteractsdk.OPTION_KEY_ENABLE_VIDEO");
            if (TextUtils.equals("true", (CharSequence) isEnableVideo)) {
                mInteractEngine.setupLocalVideo(view, 1,channel);
            }
            int ret = mInteractEngine.startPreview();
            InteractLogger.d(TAG, "interact engine start preview ret=" + ret);
        } else {
            if (mInteractEngine != null) {
                mInteractEngine.stopPreview();
            }
        }
    }

    /**
     * The map is merged into mOption on the caller's thread before posting, while the engine
     * itself loads later on the worker; a null map skips the merge but is still posted.
     */
    public final void loadEngine(String appId, String serverUrl, String uid, Map<String, String> options, QHVCInteractiveEventHandler eventhandler) {
        InteractLogger.v(TAG, TAG + ", worker thread loadEngine " + appId + " " + serverUrl);
        if(options!=null)
            mOption.putAll(options);

        mHandlerLock.lock();
        try {
            if (mWorkerHandler != null) {
                Message envMsg = new Message();
                envMsg.what = ACTION_WORKER_LOAD_ENGINE;
                envMsg.obj = new Object[]{appId, serverUrl, uid, options, eventhandler};
                mWorkerHandler.sendMessage(envMsg);
            }
        } finally {
            mHandlerLock.unlock();
        }
    }

    private final void doLoadEngine(String appId, String serverUrl, String uid, Map<String, String> options, QHVCInteractiveEventHandler eventhandler) {
        InteractLogger.d(TAG, TAG + ", worker thread doLoadEngine " + appId + " " + serverUrl);
        // In user-capture mode data collection is opened before the engine loads; a negative load
        // result is only logged.
        if(mUserVideoCapture)
            mInteractEngine.openCollectingData();

        int ret  = mInteractEngine.loadEngine(appId, serverUrl, uid, options, eventhandler);
        if(ret < 0){
            InteractLogger.d(TAG,"loadEngine failed, err: "+ret);
        }
    }

    /**
     * Only posts the quit; the teardown itself happens in doExit on the worker thread.
     */
    public final void exit() {
        InteractLogger.v(TAG, TAG + ":  exit() - worker thread asynchronously...");
        mHandlerLock.lock();
        try {
            if (mWorkerHandler != null) {
                mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            }
        } finally {
            mHandlerLock.unlock();
        }
    }

    private final void doExit() {
        InteractLogger.d(TAG, TAG + ":  doExit() - worker thread asynchronously...");
        // Runs on the worker thread; ReentrantLock makes posting threads wait while the handler is
        // cleared, and afterwards they see null and post nothing. Quitting the looper discards
        // messages still queued behind this one.
        mHandlerLock.lock();
        try {
            if (mWorkerHandler != null) {

                mWorkerHandler.getLooper().quit();
                mWorkerHandler.release();
                mWorkerHandler = null;
            }
        } finally {
            mHandlerLock.unlock();
        }

        // Teardown order: detach the video source, destroy the shared static engine, then notify
        // the listener, all on the worker thread whose looper is quitting.
        if (mVideoSource != null) {
            mVideoSource.detach();
            mVideoSource = null;
        }
        if (mInteractEngine != null) {
            mInteractEngine.destroy();
            mInteractEngine = null;
        }


        if (mOnExitLister != null) {
            InteractLogger.d(TAG, TAG + ": start mWorkerEvent.onExit()...");
            mOnExitLister.onExit();
        }
        InteractLogger.d(TAG, TAG + ": ian, WorkerThead exit()...");
    }


    public final void setLocalAudioFrameCallback(QHVCInteractiveLocalAudioCallback localAudioCallback) {
        // Runs on the caller's thread, not the worker; does nothing once doExit has nulled the
        // engine.
        mHandlerLock.lock();
        try {
            if(mInteractEngine != null)
                mInteractEngine.setLocalAudioFrameCallback(localAudioCallback);
        } finally {
            mHandlerLock.unlock();
        }

    }

    public void setPublicServiceInfo(String appId, String cipherToken,String reportLog, String roomUserId,Map<String,String> extras){
           // Calls the engine directly on the caller's thread, unlike the posted requests.
           mInteractEngine.setPublicServiceInfo(appId,cipherToken,reportLog,roomUserId,extras);
    }

}
