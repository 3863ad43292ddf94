/*
 * Declares the receiving side of the voice engine's events. EventRouter takes each engine callback
 * and calls the matching method here on the main thread, once for every callback added with
 * addHandler. Implementations can therefore update views directly.
 */
package unnamed;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;

/** The voice engine's events as EventRouter hands them on (see EngineEventListener). */
public interface EngineEventCallback {
    void onLoadEngineSuccess2(String roomId, String uid);

    /**
     * Called once the local user is in the channel. The elapsed value arrives unchanged from the
     * engine.
     */
    void onJoinChannelSuccess(String channel, String uid, String sw_id, int elapsed);

    void onUserJoined2(String uid, String sw_id, int region);

    void onUserOffline2(String uid, String sw_id, int region);

    void onUserMuteAudio(String uid, String sw_id, boolean muted);

    void onError(int module, int error);

    void onLeaveChannel2(QHVCInteractiveEventHandler.RtcStats stats);

    void onRtcStats(QHVCInteractiveEventHandler.RtcStats stats);

    void onNetworkStats(String uid, String sw_id, int q, int rtt, int loss);

    void onConnectionLost2(int region);

    void onFirstRemoteVideoFrame2(String uid, String sw_id, int width, int height, int elapsed);

    void onLocalVideoStats2(QHVCInteractiveEventHandler.LocalVideoStats stats);

    void onRemoteVideoStats2(QHVCInteractiveEventHandler.RemoteVideoStats stats);

    void onChangeClientRoleSuccess2(int oldRole, int newRole);

    void onInfo2(String msg);

    /**
     * speakers is the engine's own array, passed on without copying, so every registered callback
     * receives the same array object.
     */
    void onAudioVolumeIndication(QHVCInteractiveEventHandler.AudioVolumeInfo[] speakers, int totalVolume);
}
