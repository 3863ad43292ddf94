/*
 * Holds one voice session: room and user ids, credentials and audio settings, the engine and its
 * worker, the remote users with their last volumes, and the registered RoomListeners. initSession
 * stores the session data, starts the worker (blocking until it is ready) and asks it to load the
 * engine with a router that forwards callbacks to an EngineEventListener. Joining happens in
 * steps: loading sets the state to JOINING, the load-success callback calls applyLocalAudioState,
 * which configures the engine and joins the channel, and the join callback sets JOINED. leaveRoom
 * clears the local maps and asks the worker to leave; the leave callback then stops the worker and
 * resets the state to IDLE.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.qihoo.livecloud.interact.api.QHVCInteractiveKit;
import com.qihoo.livecloud.tools.Logger;
import com.obdario.sj.bean.voice.RoomInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 资源统领
 */
public class RtcManager {

    /**
     * Overwritten on every getInstance call, so a new worker is created with the most recent
     * context passed in.
     */
    private static Context appContext = null;
    private RtcWorker worker;

    private String roomId;
    private String uid;

    private String sn;
    private String token;
    private String pushUrl;
    private String audioBitrate;
    /**
     * Index into EngineConstants.PROFILES, read by applyLocalAudioState.
     */
    private int sceneType = 4;
    /**
     * Role 1 enables the speakerphone on join, applies micEnabled to the local stream, turns on
     * volume indication and sets up local video.
     */
    private int clientRole = 1;
    private boolean micEnabled = true;
    private int hwDecode = 1;
    /**
     * When this is 1, joinRoom passes pushUrl to the engine as the push address.
     */
    private int pushEnabled = 1;

    /**
     * Selects the use_vendor option passed to loadEngine; a value outside 1 to 4 passes none.
     */
    private int vendor = 1;

    private QHVCInteractiveKit engine;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private int state = EngineConstants.STATE_IDLE;

    /**
     * Keyed by remote id. addRemoteUser fills it, and removeRemoteUser and updateRoomUsers prune
     * it; both maps are cleared on leave.
     */
    HashMap<String, RemoteUser> remoteUsers = new HashMap<String, RemoteUser>();
    /**
     * Last reported volume per uid, which VolumeIndicationTask uses to detect a change in speaking
     * status.
     */
    HashMap<String, Integer> volumes = new HashMap<String, Integer>();

    private final List<RoomListener> listeners = new ArrayList<>();
    private EventRouter helper;

    /**
     * The one callback object for this manager: joinRoom registers it on the router and
     * onLeaveChannel2 removes it.
     */
    private EngineEventListener eventHandler = new EngineEventListener(this);

    private static volatile RtcManager instance;

    /**
     * Double-checked lazy creation on the volatile field; the context is not passed to the
     * constructor, only stored statically.
     */
    public static RtcManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RtcManager.class) {
                if (instance == null) {
                    instance = new RtcManager();
                }
            }
        }
        appContext = context;
        return instance;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    String getRoomId() {
        return roomId;
    }

    String getUid() {
        return uid;
    }

    int getClientRole() {
        return clientRole;
    }

    QHVCInteractiveKit getEngine() {
        return engine;
    }

    RtcWorker getWorker() {
        return worker;
    }

    EventRouter getHelper() {
        return helper;
    }

    void setHelper(EventRouter helper) {
        this.helper = helper;
    }

    Handler getMainHandler() {
        return mainHandler;
    }


    // 创建房间
    public void initSession(final String roomId, final String sn, final String token, final String uid, String rtcPushUrl, @Nullable String md5) {
        this.roomId = roomId;
        this.sn = sn;
        this.token = token;
        this.uid = uid;
        this.pushUrl = rtcPushUrl;

        // The md5 argument is parsed as a number and multiplied by 1000 to give
        // audio_encoder_bitrate; null or non-numeric input keeps 64. For example, "48" gives
        // "48000" and null gives "64000".
        int bit = 64;
        try {
            bit = Integer.parseInt(md5);
        } catch (Exception e) {
        }

        this.audioBitrate = bit * 1000 + "";

        Logger.d("jdoe", "create uid = %s, sn = %s", this.uid, this.sn);
        // createWorker has to finish first, because it waits for the worker to be ready and sets
        // engine, which joinRoom and the later callbacks rely on.
        createWorker();
        joinRoom();
    }


    /**
     * This only asks the worker to leave; the state is unchanged until onLeaveChannel2 sets IDLE
     * and stops the worker.
     */
    public void leaveRoom() {
        remoteUsers.clear();
        volumes.clear();
        if (worker != null) {
            worker.leaveChannel(roomId);
        }
    }


    /**
     * 用户进入房间
     */
    public void onUserAdded(String userId, String sn) {
        Logger.d("jdoe", "onUserAdded uid = %s, sn = %s", userId, sn);
        // Remote users are tracked only once an engine exists; calls made before createWorker runs
        // are dropped.
        if (engine != null) {
            addRemoteUser(userId, sn);
        }
    }

    /**
     * 用户离开房间
     */
    public void onUserLeft(String userId, String sn) {
        Logger.d("jdoe", "onUserLeft uid = %s, sn = %s", userId, sn);
        if (engine != null) {
            removeRemoteUser(userId, sn);
        }
    }

    public void addListener(RoomListener PNLListener) {
        if (PNLListener == null) {
            return;
        }

        // Duplicates are skipped, so a listener gets each event once however often it is added.
        synchronized (listeners) {
            if (!listeners.contains(PNLListener)) {
                listeners.add(PNLListener);
            }
        }
    }

    public void removeListener(RoomListener PNLListener) {
        if (PNLListener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(PNLListener);
        }
    }

    /**
     * Copies the list under its lock so callers can notify without holding it; returns null
     * instead of an empty array when no listener is registered.
     */
    Object[] snapshotListeners() {
        synchronized (listeners) {
            if (listeners.size() > 0) {
                return listeners.toArray();
            } else {
                return null;
            }
        }
    }


    /**
     * 是否在语音房间里
     */
    public boolean isJoined() {
        return state == EngineConstants.STATE_JOINED;
    }


    /**
     * 初始化rtc引擎
     */
    private void createWorker() {
        // An existing worker is reused, otherwise a new one is built with the last context from
        // getInstance. waitForReady blocks the caller until the worker's engine can be read.
        if (worker == null) {
            worker = new RtcWorker(false, appContext);
        }
        worker.start();
        worker.waitForReady();
        engine = worker.getEngine();

        // When the worker exits, as onLeaveChannel2 makes it do, the reference is dropped so the
        // next createWorker builds a new one.
        worker.setExitCallback(new RtcWorker.WorkerExitCallback() {
            @Override
            public void onExit() {
                worker = null;
            }
        });
    }

    /**
     * 加入频道
     */
    private void joinChannel2() {
        // Precondition: engine is non-null here, having been set by createWorker before the load
        // that leads to this call.
        engine.setEnableSpeakerphone(true);

        int ret = -1;
        if (worker != null) {
            ret = worker.joinChannel();
            Log.d(TAG, "VideoCloudRtc joinChannel() ");
        } else {
            Logger.w(TAG, "Error! joinChannel failed, mWorker is null!");
        }
        // A missing worker or a non-zero result resets the state to IDLE; on success the state
        // stays JOINING until onJoinChannelSuccess.
        if (ret != 0) {
            state = EngineConstants.STATE_IDLE;
        }
    }

    /**
     * 加入房间
     */
    private void joinRoom() {

        // A router left over from a previous session (onLeaveChannel2 normally nulls it) is reset
        // before eventHandler is added.
        if (helper == null) {
            helper = new EventRouter();
        }

        helper.reset();
        helper.addHandler(eventHandler);

        // All load options are strings: the hardware decode flag, the push address, the vendor
        // list and the encoder bitrate derived in initSession.
        Map extra = new HashMap();
        extra.put("open_hardware_decode", "" + hwDecode);

        if (pushEnabled == 1) {
            Logger.d("jdoe", "rtcp url %s", pushUrl);
            extra.put("push_addr", pushUrl);
        }

        Logger.i(TAG, "tom, mCurrAssignedManufacturer is : " + vendor);

        switch (vendor) {
            case 1:
                extra.put("use_vendor", "Qlive|agora|zego");
                break;
            case 2:
                extra.put("use_vendor", "Qlive");
                break;
            case 3:
                extra.put("use_vendor", "agora");
                break;
            case 4:
                extra.put("use_vendor", "zego");
                break;
            default:
                break;
        }
        extra.put("audio_encoder_bitrate", audioBitrate);

        // JOINING is set before loading, so isJoined stays false while the join is in progress.
        // The two failure codes checked below drop the state back to IDLE; any other return value
        // leaves it at JOINING until a callback changes it.
        state = EngineConstants.STATE_JOINING;

        int ret = worker.loadEngine(roomId, uid, token, extra, helper);
        if (ret == -11001) {
            Log.d(TAG, "VideoCloudRtc鉴权未通过（鉴权失败）: " + ret);
            state = EngineConstants.STATE_IDLE;

        } else if (ret == -11002) {
            Log.d(TAG, "VideoCloudRtc未调用鉴权接口:error " + ret);
            state = EngineConstants.STATE_IDLE;
        }
    }

    /**
     * 本地用户进入房间
     */
    // 绑定角色，绑定音频属性，设置视频， 加入频道
    void applyLocalAudioState() {
        // Reached from onLoadEngineSuccess2 for the current room and uid; with the default
        // sceneType of 4, PROFILES[4] is used.
        final int profile = EngineConstants.PROFILES[sceneType];
        final int role = clientRole;
        worker.configEngine(role, profile, 1);

        if (engine != null && role == 1) {
            // For role 1 the local stream is muted when micEnabled is false, and listeners are
            // told the local uid's mute state with an empty sw_id.
            engine.muteLocalAudioStream(micEnabled ? false : true);
            engine.enableAudioVolumeIndication(200, 3);

            if (engine != null) {
                Object[] listeners = snapshotListeners();

                if (listeners != null) {
                    for (Object listener : listeners) {
                        ((RoomListener) listener).onUserMuteAudio(uid, "", micEnabled ? false : true);
                    }
                }
            }
        }
        // Final order: configure role and profile, set up local video, then join the channel.
        setupLocalVideo();
        joinChannel2();
    }


    private void setupLocalVideo() {
        if (clientRole == 1) {
            Logger.d("jdoe", "setupLocalVideo uid = %s, sn = %s", uid, sn);
            worker.setupLocalVideo(true, null, uid, sn);
        }
    }

    private void addRemoteUser(String userId, String sn) {
        // Ignores ids that are already tracked, empty ids and the local uid. A remote video view
        // is set up only when sn is non-empty, but the user is recorded either way.
        RemoteUser user = remoteUsers.get(userId);
        if (user != null) {
            return;
        }

        if (userId.isEmpty() || userId.equals(uid)) {
            return;
        }

        if (!TextUtils.isEmpty(sn)) {
            if (engine != null) {
                Logger.d("jdoe", "setupRemoteVideo uid = %s, sn = %s", userId, sn);
                engine.setupRemoteVideo(null, 1, userId, sn);
            } else {
                Logger.d("jdoe", "mInteractEngine == null");
            }
        }

        user = new RemoteUser();
        user.setUid(userId);
        user.setSn(sn);
        remoteUsers.put(userId, user);

    }

    private void removeRemoteUser(String userId, String sn) {
        // Mirrors addRemoteUser: untracked, empty or local ids are ignored, and the remote video
        // is removed only when sn is non-empty.
        RemoteUser user = remoteUsers.get(userId);
        if (user == null) {
            return;
        }

        if (userId.isEmpty() || userId.equals(uid)) {
            return;
        }

        if (!TextUtils.isEmpty(sn)) {
            int ret = engine.removeRemoteVideo(userId, sn);
            Logger.d("jdoe", "delUser:  " + userId + " " + sn + " result:" + ret);
        }

        remoteUsers.remove(userId);
    }

    public boolean muteLocalAudio(boolean mute) {
        // Returns true only when the engine exists and returns 0; a missing engine gives false
        // instead of throwing.
        return engine != null && engine.muteLocalAudioStream(mute) == 0;
    }

    public boolean muteAllRemoteAudio(boolean mute) {
        return engine != null && engine.muteAllRemoteAudioStreams(mute) == 0;
    }







    static final String TAG = "VideoCloudRtc";

    public void updateRoomUsers(List<RoomInfoBean> userList) {
        Log.i(TAG, "VideoCloudRtc updateUsers");
        // Adds every listed user by sw_id as a string, then drops tracked users missing from the
        // list. For example, tracked {"5","7"} with listed sw_ids 7 and 9 ends as {"7","9"}, and
        // the video for 5 is removed.
        if (userList != null && userList.size() > 0) {

            for (RoomInfoBean model : userList) {
                String sn = model.getSn();
                addRemoteUser(model.getSw_id() + "", sn);
            }
        }
        Iterator<Map.Entry<String, RemoteUser>> iterator = remoteUsers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RemoteUser> entry = iterator.next();
            // findUser ends true when the entry is not in the list; a null list counts as empty,
            // so every tracked user is removed.
            boolean findUser = true;
            for (RoomInfoBean usersBean : userList != null ? userList : new ArrayList<RoomInfoBean>()) {
                if (entry.getKey().equals(usersBean.getSw_id() + "")) {
                    findUser = false;
                    break;
                }
            }
            if (findUser) {
                if (engine != null) {
                    String uid = entry.getValue().getUid();
                    String sw_id = entry.getValue().getSn();

                    engine.removeRemoteVideo(uid, sw_id);
                }
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // map is being walked.
                iterator.remove();
            }
        }
    }

}
