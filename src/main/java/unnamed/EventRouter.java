package unnamed;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/** The handler given to the voice engine: hands each of its events to every added EngineEventCallback. */
public class EventRouter extends QHVCInteractiveEventHandler {
    private final CopyOnWriteArrayList<EngineEventCallback> handlers = new CopyOnWriteArrayList<>();

    public void addHandler(EngineEventCallback handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(EngineEventCallback handler) {
        handlers.remove(handler);
    }

    public void reset() {
        handlers.clear();
    }

    @Override
    public void onLoadEngineSuccess(String roomId, String uid) {
        for (EngineEventCallback h : handlers) h.onLoadEngineSuccess2(roomId, uid);
    }

    @Override
    public void onJoinChannelSuccess(String channel, String uid, String sn, int elapsed) {
        for (EngineEventCallback h : handlers) h.onJoinChannelSuccess(channel, uid, sn, elapsed);
    }

    @Override
    public void onUserJoined(String channel, String uid, int elapsed) {
        for (EngineEventCallback h : handlers) h.onUserJoined2(uid, channel, elapsed);
    }

    @Override
    public void onUserOffline(String channel, String uid, int reason) {
        for (EngineEventCallback h : handlers) h.onUserOffline2(uid, channel, reason);
    }

    @Override
    public void onUserMuteAudio(String channel, String uid, boolean muted) {
        for (EngineEventCallback h : handlers) h.onUserMuteAudio(uid, channel, muted);
    }

    @Override
    public void onError(int err, int qid) {
        for (EngineEventCallback h : handlers) h.onError(err, qid);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (EngineEventCallback h : handlers) h.onLeaveChannel2(stats);
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (EngineEventCallback h : handlers) h.onRtcStats(stats);
    }

    @Override
    public void onNetworkQuality(String channelName, String userId, int txQuality, int rxQuality) {
        for (EngineEventCallback h : handlers) h.onNetworkStats(userId, channelName, txQuality, 0, rxQuality);
    }

    @Override
    public void onConnectionLost(int reason) {
        for (EngineEventCallback h : handlers) h.onConnectionLost2(reason);
    }

    @Override
    public void onFirstRemoteVideoFrame(String channelId, String uid, int width, int height, int elapsed) {
        for (EngineEventCallback h : handlers) h.onFirstRemoteVideoFrame2(uid, channelId, width, height, elapsed);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (EngineEventCallback h : handlers) h.onLocalVideoStats2(stats);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (EngineEventCallback h : handlers) h.onRemoteVideoStats2(stats);
    }

    @Override
    public void onChangeClientRoleSuccess(int oldRole, int newRole) {
        for (EngineEventCallback h : handlers) h.onChangeClientRoleSuccess2(oldRole, newRole);
    }

    @Override
    public void onInfo(String events) {
        for (EngineEventCallback h : handlers) h.onInfo2(events);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] infoArray, int totalVolume) {
        for (EngineEventCallback h : handlers) h.onAudioVolumeIndication(infoArray, totalVolume);
    }
}
