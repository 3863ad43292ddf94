/*
 * Receives the engine's callbacks for one RtcManager and turns the few it acts on into manager
 * state changes and RoomListener notifications; the rest only log or do nothing. A successful
 * engine load for the manager's own room and uid calls applyLocalAudioState, which joins the
 * channel. The join callback then notifies listeners and sets JOINED, and the leave callback tears
 * down the router, the worker and the per-room maps and sets IDLE. Volume reports are handed to
 * VolumeIndicationTask on the main handler, which reads and updates lastMaxVolumeUid through the
 * accessors here, so the loudest speaker is tracked from one report to the next.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;

public class EngineEventListener implements EngineEventCallback {

    /**
     * Uid of the loudest speaker in the previous volume report, empty when nobody was above the
     * speaking threshold; VolumeIndicationTask reads and writes it on the main handler's thread.
     */
    private String lastMaxVolumeUid = "";
    final RtcManager manager;

    public EngineEventListener(RtcManager model) {
        this.manager = model;
    }

    String getLastMaxVolumeUid() {
        return lastMaxVolumeUid;
    }

    void setLastMaxVolumeUid(String lastMaxVolumeUid) {
        this.lastMaxVolumeUid = lastMaxVolumeUid;
    }

    @Override
    public void onJoinChannelSuccess(String channel, String uid, String sw_id, int elapsed) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onJoinChannelSuccess() ");
        // Only role 1 enables the speakerphone here. Every role reaches JOINED after a successful
        // join.
        if (manager.getEngine() != null) {
            if (manager.getClientRole() == 1) {
                manager.getEngine().setEnableSpeakerphone(true);
            }
            // Listeners are walked over a snapshot so that addListener or removeListener calls
            // made from a callback cannot disturb the loop; a null snapshot means none are
            // registered.
            final Object[] listeners = manager.snapshotListeners();
            if (listeners != null) {
                for (final Object listener : listeners) {
                    ((RoomListener) listener).onJoinChannelSuccess(channel, uid, sw_id, elapsed);
                }
            }
            // State moves to JOINED only when the engine is present, so a callback arriving after
            // teardown leaves the state unchanged.
            manager.setState(EngineConstants.STATE_JOINED);
        }
    }

    @Override
    public void onUserMuteAudio(String uid, String sw_id, boolean muted) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onUserMuteAudio() ");

    }

    @Override
    public void onUserOffline2(String uid, String sw_id, int region) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onUserOffline() ");

    }

    @Override
    public void onLoadEngineSuccess2(String roomId, String uid) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onLoadEngineSuccess() ");
        // With an empty id the callback cannot be matched to this manager's session, so nothing is
        // applied.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(uid)) {
            Log.e(RtcManager.TAG, "VideoCloudRtc ERROR! onLoadEngineSuccess(), but uid or roomId is NULL!");
            return;
        }

        Log.i(RtcManager.TAG, "VideoCloudRtc, onLoadEngineSuccess, roomId: " + roomId + ", uid:" + uid);

        // A load result for a different room or uid is ignored; only the current session goes on
        // to configure audio and join the channel.
        if (!roomId.equals(manager.getRoomId()) || !uid.equals(manager.getUid())) {
            return;
        }

        manager.applyLocalAudioState();
    }

    @Override
    public void onError(int module, int error) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onError() errCode = " + error);

        // Every engine error is reported through the worker with the same load-failure text,
        // whatever the module value.
        manager.getWorker().reportError("loadEngine failed, err: " + error);
    }

    @Override
    public void onLeaveChannel2(final QHVCInteractiveEventHandler.RtcStats stats) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onLeaveChannel() ");
        // Teardown order is: state first, then unregister this handler and drop the router so
        // joinRoom builds a fresh one, then stop the worker, whose exit callback clears the
        // manager's worker reference.
        manager.setState(EngineConstants.STATE_IDLE);
        if (manager.getHelper() != null) {
            manager.getHelper().removeHandler(this);
            manager.setHelper(null);
        }

        if (manager.getWorker() != null) {
            manager.getWorker().exit();
        }
        // Remote users and volume history are cleared so that in the next session every speaker is
        // seen as new.
        manager.remoteUsers.clear();
        manager.volumes.clear();
    }


    @Override
    public void onRtcStats(final QHVCInteractiveEventHandler.RtcStats stats) {

    }

    @Override
    public void onNetworkStats(final String uid, final String sw_id, final int q, final int rtt, final int loss) {

    }

    @Override
    public void onUserJoined2(final String uid, final String sw_id, final int region) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onUserJoined() ");

    }

    @Override
    public void onConnectionLost2(final int region) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onConnectionLost() ");

    }

    @Override
    public void onFirstRemoteVideoFrame2(final String uid, final String sw_id, final int width, final int height, final int elapsed) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onFirstRemoteVideoFrame() ");

    }


    @Override
    public void onLocalVideoStats2(final QHVCInteractiveEventHandler.LocalVideoStats stats) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onLocalVideoStats() ");

    }

    @Override
    public void onChangeClientRoleSuccess2(int oldRole, int newRole) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onChangeClientRoleSuccess() ");
    }

    @Override
    public void onInfo2(String msg) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onInfo() " + msg);
    }


    @Override
    public void onRemoteVideoStats2(QHVCInteractiveEventHandler.RemoteVideoStats stats) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onRemoteVideoStats() ");
    }


    @Override
    public void onAudioVolumeIndication(QHVCInteractiveEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        Log.d(RtcManager.TAG, "VideoCloudRtc onAudioVolumeIndication() ");
        // Volume processing is posted to the main thread, where the volumes map and
        // lastMaxVolumeUid are changed; the speakers array is passed on unchanged.
        manager.getMainHandler().post(new VolumeIndicationTask(this,speakers));
    }


}
