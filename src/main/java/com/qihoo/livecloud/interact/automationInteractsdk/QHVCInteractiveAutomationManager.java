/*
 * Runs an automated interactive call by chaining engine callbacks. setPublicServiceInfo and
 * setOnLongLivedListener come first; then startAutomaticConversation checks its inputs, stores the
 * session state and asks the proxy to load the engine. Load success leads to joinChannel, and join
 * success starts the local preview and a 3-second member-list poll, then sends join and invite
 * signaling messages through the listener. Remote members are tracked in mUserIdList, both from
 * incoming signaling messages and from the poll, and each add or remove sets up or removes a
 * remote view. One ReentrantLock guards the proxy, the listeners and the list. exitWorker tears
 * everything down, after which startAutomaticConversation returns -1 because the proxy is only
 * created in the constructor.
 */
package com.qihoo.livecloud.interact.automationInteractsdk;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.net.ServerApi;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.qihoo.livecloud.tools.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the engine event handler and passes itself to loadEngine, so the engine callbacks
 * overridden below arrive on this instance.
 */
public class QHVCInteractiveAutomationManager extends QHVCInteractiveEventHandler {


    /**
     * Keys and values for the signaling JSON built in sendingSignalingMessage and read in
     * receiveSignalingMessages and doArrivedMessage. K_CHANNEL_NO and K_INVITE_CHANNEL_NO hold the
     * same key string.
     */
    public interface LLConstant {
        String K_MODEL = "model";
        String K_DATA = "data";
        String K_CMD = "cmd";
        String K_USER_ID = "uid";
        String K_ROOM_ID = "room_id";
        String K_CHANNEL_NO = "channel_no";
        String K_SERVER_NAME = "app_name";//public service name
        String K_APP_KEY = "appKey";

        String K_INVITE_CHANNEL_NO = "channel_no";
        String K_INVITE_ID = "invite_id";
        String K_INVITED_USER_SIGN = "usign";


        /**
         * The model value written by both message wrappers, and the only one
         * receiveSignalingMessages accepts.
         */
        String RTC_MODEL = "rtcsdk";
        String CMD_JOIN_ROOM = "join_room";
        String CMD_LEAVE_ROOM = "leave_room";
        String CMD_INVITE_JOIN_ROOM = "invite_join_room";
    }

    public static final String TAG = QHVCInteractiveAutomation.TAG + "_" +
                                      QHVCInteractiveAutomationManager.class.getSimpleName();

    /**
     * Random MD5 string set once in the constructor and passed to loadEngine for this instance's
     * lifetime.
     */
    public String mSessionId = "";
    public String mServiceName = "";
    public String mChannelId = "";
    public String mAppKey = "";
    public String mUserSign = "";
    public String mRoomId = "";
    public String mUserId = "";
    public String mInvitedUserId = "";
    public String mBeInvitedUserSign = "";
    /**
     * Sent as an int only in the invite message; join and leave messages send the fixed string "1"
     * under the same key.
     */
    public int mChannelNo = 0;
    public QHVCInteractProxy mmInteractProxy;

    /**
     * Reentrant, because methods that already hold it call setupRemoteVideo, removeRemoteVideo and
     * sendingSignalingMessage, which lock it again.
     */
    public final ReentrantLock mLock = new ReentrantLock();

    public QHVCInteractiveAutomation.OnEventListener mOnEventListener;

    public QHVCInteractiveAutomation.OnSendingSignalingMessageListener onSendingSignalingMessageListener;

    public QHVCInteractiveAutomation.OnAudioVolumeIndicationListener onAudioVolumeIndicationListener;

    /**
     * Created only in the constructor; exitWorker cancels it and sets it to null, and nothing
     * recreates it.
     */
    public Timer mTimer = null;
    public TimerTask mTimerTask = null;
    /**
     * Remote uids that have had a view set up. Signaling updates it one entry at a time, and the
     * poll replaces it with the server's list.
     */
    public List<String> mUserIdList = new ArrayList<>();
    /**
     * Both video flags are only ever set to true from engine options and never cleared here, so a
     * later start without the option keeps the earlier value.
     */
    public boolean mEnableVideo = false;
    public boolean mInvitedUserOpenVideo = false;
    /**
     * -1 means unset. Volume indication is enabled only when both the interval and the smooth
     * value are above zero.
     */
    public int mAudioVolumeIndication_interval = -1;
    public int mAudioVolumeIndication_smooth = -1;

    public QHVCInteractiveAutomationManager() {
        mSessionId = caluSessionForTest();
        mLock.lock();
        try {
            if (mTimer == null) {
                mTimer = new Timer();
            }
            if (mmInteractProxy == null) {
                mmInteractProxy = new QHVCInteractProxy();
            }
        }
        finally {
            mLock.unlock();
        }

    }

    /**
     * Checks the values in order and stores each one as it passes, stopping at the first empty
     * one. For example, a valid serviceName with an empty channelId updates only mServiceName, and
     * the proxy is not called. The options map is forwarded without any check.
     */
    public void setPublicServiceInfo (String serviceName,
                                      String appKey,
                                      String userSign,
                                      String channelId,
                                      Map<String, String> publicServerCommonOptions) {
       if (TextUtils.isEmpty(serviceName)) {
           InteractLogger.w(TAG, "service name is null!");
           return;
       }
        mServiceName = serviceName;

        if (TextUtils.isEmpty(channelId)) {
            InteractLogger.w(TAG, "channel id is null!");
            return;
        }
        mChannelId = channelId;

        if (TextUtils.isEmpty(appKey)) {
            InteractLogger.w(TAG, "app key is null!");
            return;
        }
        mAppKey = appKey;

        if (TextUtils.isEmpty(userSign)) {
            InteractLogger.w(TAG, "user sign is null!");
            return;
        }
        mUserSign = userSign;

        mLock.lock();
        try {
            if (mmInteractProxy != null) {
                mmInteractProxy.setPublicServiceInfo(serviceName, appKey, userSign, channelId, publicServerCommonOptions);
            }
        }
        finally {
            mLock.unlock();
        }
    }


    /**
     * @param roomId   房间号
     * @param channelNo   麦序
     * @param userId   用户ID
     * @param invitedUserId  被邀请用户
     * @param beInvitedUserSign  被邀请用户签名
     * @param engineOptions  配置
     * @param onEventListener 监听
     * @return 0 on success, -1 on failure
     */
    public int startAutomaticConversation(
            String roomId,
            int channelNo,
            String userId,
            String invitedUserId,
            String beInvitedUserSign,
            Map<String, String> engineOptions,
            QHVCInteractiveAutomation.OnEventListener onEventListener) {

        InteractLogger.i(TAG, "startAutomaticConversation roodId="+roomId+" channelNo="+channelNo+" userId="+userId+" invitedUserId="+invitedUserId+" options="+engineOptions);

        if (TextUtils.isEmpty(roomId)) {
            InteractLogger.w(TAG, "roomId is null");
            return -1;
        }

        if (TextUtils.isEmpty(userId)) {
            InteractLogger.w(TAG, "userId is null");
            return -1;
        }
        if (TextUtils.isEmpty(invitedUserId)) {
            InteractLogger.w(TAG, "invitedUserId sn is null");
            return -1;
        }
        if (onEventListener == null) {
            InteractLogger.w(TAG, "event listener is null");
            return -1;
        }
        // The signaling listener must be set through setOnLongLivedListener before starting,
        // because the join, invite and leave messages depend on it.
        if (onSendingSignalingMessageListener == null) {
            InteractLogger.w(TAG, "longlived listener is null");
            return -1;
        }
        if (QHVCSdk.getInstance().getConfig() == null) {
            InteractLogger.w(TAG, "QHVCSDK config is null");
            return -1;
        }

        if (engineOptions != null) {
            String enableVideoString = engineOptions.get(
                    "com.qihoo.livecloud.interact.automationInteractsdk.OPTION_KEY_ENABLE_VIDEO");
            // Only the exact string "true" turns a flag on; any other value, or a missing one,
            // leaves the flag as it was.
            if (TextUtils.equals(enableVideoString, "true")) {
                mEnableVideo = true;
            }
            String invitedUserOpenVideoString = engineOptions.get(
                    "com.qihoo.livecloud.interact.automationInteractsdk.OPTION_KEY_INVITED_USER_OPEN_VIDEO");
            if (TextUtils.equals(invitedUserOpenVideoString, "true")) {
                mInvitedUserOpenVideo = true;
            }
            String indicationInterval = engineOptions.get(
                    "com.qihoo.livecloud.interact.automationInteractsdk.OPTION_KEY_AUDIO_VOLUME_INDICATION_INTERVAL");
            // A numeric string such as "500" is stored as 500. A string that does not parse, such
            // as "abc", stores -1, which keeps volume indication off.
            if(!TextUtils.isEmpty(indicationInterval)) {
                int indicationIntervalInt;
                try {
                    indicationIntervalInt = Integer.parseInt(indicationInterval);
                } catch (Exception e) {
                    e.printStackTrace();
                    indicationIntervalInt = -1;
                }
                mAudioVolumeIndication_interval = indicationIntervalInt;
            }
            String indicationSmooth = engineOptions.get(
                    "com.qihoo.livecloud.interact.automationInteractsdk.OPTION_KEY_AUDIO_VOLUME_INDICATION_SMOOTH");
            if(!TextUtils.isEmpty(indicationSmooth)) {
                int indicationSmoothInt;
                try {
                    indicationSmoothInt = Integer.parseInt(indicationSmooth);
                } catch (Exception e) {
                    e.printStackTrace();
                    indicationSmoothInt = -1;
                }
                mAudioVolumeIndication_smooth = indicationSmoothInt;
            }
        }

        // The state is stored before the proxy check, so a -1 return from the null-proxy case
        // still leaves these fields overwritten.
        mOnEventListener = onEventListener;
        mRoomId = roomId;
        mUserId = userId;
        mInvitedUserId = invitedUserId;
        mBeInvitedUserSign = beInvitedUserSign;
        mChannelNo = channelNo;

        // Copied so later changes to the caller's map cannot reach the engine.
        Map<String, String> copyEngineOptions = new HashMap<>();//Defensive copy
        if (engineOptions != null) {
            copyEngineOptions.putAll(engineOptions);
        }

        mLock.lock();
        try {
            if (mmInteractProxy == null) return -1;
            // Loading only starts the flow: onLoadEngineSuccess continues it with startInteract,
            // so a return of 0 means the request was issued, not that the room was joined.
            mmInteractProxy.loadEngine(roomId, userId, mSessionId, copyEngineOptions, this);
            mmInteractProxy.setChannelNo(mChannelNo);
        }
        finally {
            mLock.unlock();
        }

        return 0;
    }

    /**
     * Asks the engine to leave, then tells peers with leave_room while the signaling listener is
     * still set. Teardown happens later, in onLeaveChannel.
     */
    public int stopAutomaticConversation() {
        mLock.lock();
        try {
            if (mmInteractProxy == null) return -1;
            mmInteractProxy.leaveChannel(mRoomId);
            sendingSignalingMessage(LLConstant.CMD_LEAVE_ROOM);
        }
        finally {
            mLock.unlock();
        }
        return 0;
    }

    public void setOnLongLivedListener(
            QHVCInteractiveAutomation.OnSendingSignalingMessageListener listener) {
        mLock.lock();
        try {
            onSendingSignalingMessageListener = listener;
        }
        finally {
            mLock.unlock();
        }
    }

    /**
     * exitWorker does not clear this listener, so it stays set after release.
     */
    public void setOnAudioVolumeIndicationListener(QHVCInteractiveAutomation.OnAudioVolumeIndicationListener listener) {
        this.onAudioVolumeIndicationListener = listener;
    }

    /**
     * Expects an outer object {"model":"rtcsdk","data":...} in which data is itself a JSON string,
     * so it is parsed a second time. A missing key or a malformed payload throws, and the
     * exception is caught and only printed.
     */
    public void receiveSignalingMessages(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject cmdJson = null;
            try {
                cmdJson = new JSONObject(jsonString);
                String model = cmdJson.getString(LLConstant.K_MODEL);
                String data = cmdJson.getString(LLConstant.K_DATA);

                if(TextUtils.equals(model, LLConstant.RTC_MODEL) && !TextUtils.isEmpty(data)) {
                    doArrivedMessage(new JSONObject(data));
                } else {
                    InteractLogger.w(TAG, "reveive signaling messages format invalid");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public QHVCInteractProxy getInteractProxy() {
        return mmInteractProxy;
    }


    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        StringBuffer sb = new StringBuffer();

        // All speaker entries are joined into a single log line before the listener is called.
        for (AudioVolumeInfo audioVolumeInfo : speakers) {
            sb.append(audioVolumeInfo.toString());
        }
        InteractLogger.i(TAG, "onAudioVolumeIndication, totalVolume: " + totalVolume + sb.toString());

        if (onAudioVolumeIndicationListener != null) {
            onAudioVolumeIndicationListener.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onLoadEngineSuccess(String channel, String uid) {
        if(TextUtils.isEmpty(channel) || TextUtils.isEmpty(uid)) {
            InteractLogger.e(TAG, TAG + " ERROR! onLoadEngineSuccess(), but uid or roomId is NULL!");
            return;
        }
        InteractLogger.i(TAG, TAG + ", onLoadEngineSuccess, roomId: " + channel + ", uid:" + uid);
        // Proceeds only when the callback is for the current room and user, so a load for any
        // other room or user never triggers a join.
        if(channel.equals(mRoomId) && uid.equals(mUserId)) {
            startInteract();
        }
    }

    /**
     * Order on join: local preview, start the poll, speakerphone, notify the caller, then announce
     * our own join before sending the invite, all while holding the lock.
     */
    @Override
    public void onJoinChannelSuccess(String channel, String uid, String publicServiceName, int roomCreatedTimestamp) {
        mLock.lock();
        try {
            if (mmInteractProxy != null) {
                View renderView = null;
                if (mEnableVideo && mOnEventListener != null) {
                    renderView = mOnEventListener.onCreateViewWithUid(uid);
                }
                // Preview runs even when video is off, with a null view.
                mmInteractProxy.preview(true, renderView, mUserId);
                startTimerTask();
                mmInteractProxy.getInteractEngine().setEnableSpeakerphone(true); // 启用扬声器
            }

            if (mOnEventListener != null) {
                mOnEventListener.onStartAutomaticConversation();
            }
            sendingSignalingMessage(LLConstant.CMD_JOIN_ROOM);
            sendingSignalingMessage(LLConstant.CMD_INVITE_JOIN_ROOM);
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        InteractLogger.d(TAG , "------onLeaveChannel----- ");

        // The listener is captured first because exitWorker sets mOnEventListener to null, and the
        // stop callback must still reach the caller.
        QHVCInteractiveAutomation.OnEventListener listener = mOnEventListener;
        exitWorker();
        mLock.lock();
        try {
            if (listener != null) {
                listener.onStopAutomaticConversation();
            }
        }
        finally {
            mLock.unlock();
        }
    }

    @Override
    public void onChangeClientRoleSuccess(int oldRole, int newRole) {
        //do nothing
    }

    /**
     * Only logged; removing a view depends on a leave_room message or the next poll.
     */
    @Override
    public void onUserOffline(String uid, String publicServiceName, int reason) {
        InteractLogger.d(TAG , "uid = " + uid +" offline--------");
    }

    @Override
    public void onUserJoined(String uid, String publicServiceName, int roomCreatedTimestamp) {
        InteractLogger.i(TAG, "onUserJoined, uid: " + uid + ", elapsed: " + roomCreatedTimestamp);

        //callback to user
        mLock.lock();
        try {
            if (mOnEventListener != null) {
                mOnEventListener.onUserJoined(uid, roomCreatedTimestamp);
            }
        }
        finally {
            mLock.unlock();
        }
    }

    /**
     * Only the two event ids below are logged and forwarded to the listener; every other id is
     * ignored.
     */
    @Override
    public void onError(int eventId, int error) {
        switch (eventId) {
            case 3601:
                InteractLogger.w(TAG, "加入频道失败！err: " + error);

                //callback to user
                mLock.lock();
                try {
                    if (mOnEventListener != null) {
                        mOnEventListener.onError(eventId, error);
                    }
                }
                finally {
                    mLock.unlock();
                }
                break;
            case 3603:
                InteractLogger.w(TAG, "LoadInteractEngine failed! errCode: " + error);
                //callback to user
                mLock.lock();
                try {
                    if (mOnEventListener != null) {
                        mOnEventListener.onError(eventId, error);
                    }
                }
                finally {
                    mLock.unlock();
                }
                break;
        }
    }

    @Override
    public void onConnectionLost(int errorCode) {
        InteractLogger.w(TAG, "已断开！err: " + errorCode);
    }

    /**
     * Engine statistics are only logged at verbose level; null is skipped.
     */
    @Override
    public void onRtcStats(RtcStats stats) {
        if (stats == null) {return;}
        InteractLogger.v(TAG, "stats: \n" + stats.toString());
    }

    @Override
    public void onFirstRemoteVideoFrame(String uid, String publicServiceName, int width, int height, int elapsed) {
        //do nothing
    }


    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        if (stats == null) {return;}
        InteractLogger.v(TAG, "Delay :"+stats.delay + "\n" +
                                      "Width :"+stats.width + "\n" +
                                      "Height :"+stats.height + "\n" +
                                      "R-Bitrate :"+stats.receivedBitrate + "\n" +
                                      "R-Fps :"+stats.receivedFrameRate);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        //do nothing
    }


    /**
     * Same teardown as onLeaveChannel, but without the stop callback to the listener.
     */
    public void release() {
        exitWorker();
    }


    /**
     * For join_room, adds a uid that is in our room, is not us and is not yet listed. For example,
     * with mRoomId R and mUserId A, a join from B in R sets up B's view and lists B, and a
     * repeated join for B is ignored. leave_room reverses this only for listed uids. Any other cmd
     * is ignored.
     */
    private void doArrivedMessage(JSONObject json) throws JSONException {
        String cmd = json.getString(LLConstant.K_CMD);

        if(LLConstant.CMD_JOIN_ROOM.equalsIgnoreCase(cmd)) {
            String inRoomUserId = json.getString(LLConstant.K_USER_ID);
            String inRoomId = json.getString(LLConstant.K_ROOM_ID);
            mLock.lock();
            try {
                if (TextUtils.equals(inRoomId, mRoomId) &&
                    !TextUtils.equals(inRoomUserId, mUserId) && !mUserIdList.contains(inRoomUserId)) {
                    // Runs on the caller's thread while the lock is held; setupRemoteVideo locks
                    // again, which is allowed because the lock is reentrant.
                    setupRemoteVideo(inRoomUserId);
                    mUserIdList.add(inRoomUserId);
                    InteractLogger.d(TAG, "room id = " + inRoomId + ", LLCmd add uid = " + inRoomUserId);
                }
            }
            finally {
                mLock.unlock();
            }
        } else if (LLConstant.CMD_LEAVE_ROOM.equalsIgnoreCase(cmd)) {
            String inRoomUserId = json.getString(LLConstant.K_USER_ID);
            String inRoomId = json.getString(LLConstant.K_ROOM_ID);
            mLock.lock();
            try {
                if (TextUtils.equals(inRoomId, mRoomId) &&
                        !TextUtils.equals(inRoomUserId, mUserId) && mUserIdList.contains(inRoomUserId)) {
                    removeRemoteVideo(inRoomUserId);
                    mUserIdList.remove(inRoomUserId);
                    InteractLogger.d(TAG, "room id = " + inRoomId + ", LLCmd remove uid = " + inRoomUserId);
                }
            }
            finally {
                mLock.unlock();
            }
        }
    }

    /**
     * Configures the engine with the arguments as they stand, turns dual stream off, then joins.
     * Volume indication is requested after the join, only when both values are above zero; for
     * example, interval 200 with smooth 3 enables it, while the default -1 skips it.
     */
    private void startInteract() {
        mLock.lock();
        try {
            if (mmInteractProxy != null) {
                mmInteractProxy.configEngine(1, 22, 1);
                mmInteractProxy.getInteractEngine().enableDualStreamMode(false);
                mmInteractProxy.joinChannel();

                if (mAudioVolumeIndication_interval > 0 && mAudioVolumeIndication_smooth > 0) {
                    mmInteractProxy.getInteractEngine().enableAudioVolumeIndication(mAudioVolumeIndication_interval, mAudioVolumeIndication_smooth);
                }
            }else {
                InteractLogger.w(TAG, "Error! joinChannel failed, mWorker is null!");
            }
        }
        finally {
            mLock.unlock();
        }
    }

    /**
     * Creates the task only once, while mTimerTask is null. It runs at once and then every 3000 ms
     * on the Timer's thread, each time fetching the room's member list from the server.
     */
    private void startTimerTask() {
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(mUserId)) {
                        ServerApi.getRoomMemberIDList(mRoomId, mUserId, new ServerApi.ResultCallback<List<String>>(){
                            @Override
                            public void onSuccess(final List<String> userList) {
                                mLock.lock();
                                try {
                                    // only touch the views when the member list has changed
                                    if (mUserIdList.size() != userList.size() || !mUserIdList.containsAll(userList)) {
                                        for(final String uid : userList) {
                                            if (!mUserIdList.contains(uid) && !uid.equals(mUserId)) {
                                                // View changes are posted to the UI thread and run
                                                // after this lock is released; setupRemoteVideo and
                                                // removeRemoteVideo take the lock again there.
                                                GPThreadTools.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setupRemoteVideo(uid);
                                                    }
                                                });
                                            }
                                        }

                                        // Iterates the old list before it is replaced below,
                                        // removing views for uids the server no longer reports.
                                        for(final String uid : mUserIdList) {
                                            if (!userList.contains(uid)) {
                                                GPThreadTools.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        removeRemoteVideo(uid);
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    // The server's list replaces the local one as it is, including
                                    // our own uid if the server returns it; later doArrivedMessage
                                    // checks use this list.
                                    mUserIdList = userList;
                                } finally {
                                    mLock.unlock();
                                }
                            }

                            // Failures are ignored; the next timer run retries.
                            @Override
                            public void onFailed(int errorCode, String errorMsg) {
                            }
                        });
                    }

                }
            };
            mTimer.scheduleAtFixedRate(mTimerTask, 0, 3000);
        }
    }

    /**
     * Cancels the timer so no further polls start, exits the engine through the proxy, and clears
     * the event and signaling listeners. The volume listener is kept.
     */
    private void exitWorker() {
        mLock.lock();
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }

            if (mmInteractProxy != null) {
                mmInteractProxy.exit();
                mmInteractProxy = null;
            }
            mOnEventListener = null;
            onSendingSignalingMessageListener = null;
        }
        finally {
            mLock.unlock();
        }
    }

    private String caluSessionForTest() {
        // The MD5 of the current millisecond time joined with a random int, used only as the
        // session id.
        return MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf((new Random()).nextInt()));
    }


    /**
     * Chooses the view: none when video is off; for the invited user, a view only if
     * mInvitedUserOpenVideo is set; for any other uid, a view whenever a listener exists. The
     * engine call is made in every case, with a null view when none was created.
     */
    private void setupRemoteVideo(final String uid) {
        mLock.lock();
        try {
            if (mmInteractProxy != null) {
                View renderView = null;
                if (mEnableVideo) {
                    if (TextUtils.equals(uid, mInvitedUserId)) {
                        if (mInvitedUserOpenVideo && mOnEventListener != null) {
                            renderView = mOnEventListener.onCreateViewWithUid(uid);
                        }
                    } else {
                        if (mOnEventListener != null) {
                            renderView = mOnEventListener.onCreateViewWithUid(uid);
                        }
                    }
                }
                mmInteractProxy.getInteractEngine().setupRemoteVideo(renderView, 1, uid, "");
                InteractLogger.i(TAG, "setup remote video. uid = " + uid);
            }
        }
        finally {
            mLock.unlock();
        }
    }

    private void removeRemoteVideo(final String uid) {
        mLock.lock();
        try {
            if (mmInteractProxy != null) {
                // The listener's onRemoveViewWithUid below is called even when the proxy is
                // already null.
                mmInteractProxy.getInteractEngine().removeRemoteVideo("", uid);
                InteractLogger.i(TAG, "remove remote video. uid = " + uid);
            }
            if (mOnEventListener != null) {
                mOnEventListener.onRemoveViewWithUid(uid);
            }
        }
        finally {
            mLock.unlock();
        }
    }

    /**
     * Builds an inner JSON, turns it into a string, and nests it as the data value of an outer
     * object, matching the two-step parse in receiveSignalingMessages. join_room and leave_room
     * carry the uid, the room and "1"; invite_join_room also carries the invite id, the invited
     * user's sign, mChannelNo, the service name and the app key.
     */
    private void sendingSignalingMessage(String cmd) {
        String realMeasurementMessageString = "";
        try {
            if(LLConstant.CMD_JOIN_ROOM.equals(cmd) || LLConstant.CMD_LEAVE_ROOM.equals(cmd)) {
                String dataString = "";
                {
                    JSONObject json = new JSONObject();
                    json.put(LLConstant.K_MODEL, "rtcsdk");
                    json.put(LLConstant.K_CMD, cmd);
                    json.put(LLConstant.K_USER_ID, mUserId);
                    json.put(LLConstant.K_ROOM_ID, mRoomId);
                    json.put(LLConstant.K_CHANNEL_NO, "1");
                    dataString = json.toString();
                }
                {
                    JSONObject storeJson = new JSONObject();
                    storeJson.put(LLConstant.K_MODEL, LLConstant.RTC_MODEL);
                    storeJson.put(LLConstant.K_DATA, dataString);
                    realMeasurementMessageString = storeJson.toString();
                }
            } else if (LLConstant.CMD_INVITE_JOIN_ROOM.equals(cmd)) {
                String dataString = "";
                {
                    JSONObject json = new JSONObject();
                    json.put(LLConstant.K_MODEL, "rtcsdk");
                    json.put(LLConstant.K_CMD, cmd);
                    json.put(LLConstant.K_ROOM_ID, mRoomId);
                    json.put(LLConstant.K_USER_ID, mUserId);
                    json.put(LLConstant.K_INVITE_ID, mInvitedUserId);
                    json.put(LLConstant.K_INVITED_USER_SIGN, mBeInvitedUserSign);
                    json.put(LLConstant.K_INVITE_CHANNEL_NO, mChannelNo);
                    json.put(LLConstant.K_SERVER_NAME, mServiceName);
                    json.put(LLConstant.K_APP_KEY, mAppKey);
                    dataString = json.toString();
                }
                {
                    JSONObject storeJson = new JSONObject();
                    storeJson.put(LLConstant.K_MODEL, LLConstant.RTC_MODEL);
                    storeJson.put(LLConstant.K_DATA, dataString);
                    realMeasurementMessageString = storeJson.toString();
                }
            }

        } catch (JSONException e) {}

        if (!TextUtils.isEmpty(realMeasurementMessageString)) {
            mLock.lock();
            try {
                if (onSendingSignalingMessageListener != null) {
                    // The listener's return value is only logged; nothing retries on a failure
                    // code.
                    int ret = onSendingSignalingMessageListener.onSendingSignalingMessage(mRoomId, realMeasurementMessageString);
                    InteractLogger.d(TAG, "longlived send data ret = " + ret);
                }
            }
            finally {
                mLock.unlock();
            }
        }

    }

}
