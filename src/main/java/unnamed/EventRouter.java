/*
 * Relays each engine callback it overrides to the registered EngineEventCallback list. For every
 * event it posts one Runnable to the main looper. That Runnable walks the list when it runs, not
 * when the event arrives. Callbacks are added, removed or cleared through addHandler,
 * removeHandler and reset. Several relays reorder or fill arguments on the way, so the callback's
 * parameter order is not always the engine's.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The handler given to the voice engine: hands each of its events, on the main thread, to every
 * added EngineEventCallback (the engine reports on its own thread; the screens listen on the main one).
 */
public class EventRouter extends QHVCInteractiveEventHandler {
    /**
     * Copy-on-write: the loop in dispatch walks a snapshot. A callback that removes itself, or
     * adds another, during an event does not disturb that loop.
     */
    private final CopyOnWriteArrayList<EngineEventCallback> handlers = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper when the relay is created, so every callback runs on the main
     * thread whichever thread the engine uses.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The list is read only when the posted Runnable runs. A callback added between the engine
     * event and that moment still gets the event, and one removed in between does not.
     */
    private void dispatch(Consumer<EngineEventCallback> event) {
        main.post(() -> {
            for (EngineEventCallback h : handlers) event.accept(h);
        });
    }

    public void addHandler(EngineEventCallback handler) {
        // Adding a callback already present keeps a single entry, judged by equals, so it is
        // called once per event.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(EngineEventCallback handler) {
        handlers.remove(handler);
    }

    /**
     * Drops every callback. Events already posted but not yet run then reach nobody.
     */
    public void reset() {
        handlers.clear();
    }

    @Override
    public void onLoadEngineSuccess(String roomId, String uid) {
        dispatch(h -> h.onLoadEngineSuccess2(roomId, uid));
    }

    @Override
    public void onJoinChannelSuccess(String channel, String uid, String sn, int elapsed) {
        dispatch(h -> h.onJoinChannelSuccess(channel, uid, sn, elapsed));
    }

    @Override
    public void onUserJoined(String channel, String uid, int elapsed) {
        // The engine passes the channel first. Callbacks receive the uid first, the channel in the
        // second slot and the engine's third value in the last.
        dispatch(h -> h.onUserJoined2(uid, channel, elapsed));
    }

    @Override
    public void onUserOffline(String channel, String uid, int reason) {
        dispatch(h -> h.onUserOffline2(uid, channel, reason));
    }

    @Override
    public void onUserMuteAudio(String channel, String uid, boolean muted) {
        dispatch(h -> h.onUserMuteAudio(uid, channel, muted));
    }

    @Override
    public void onError(int err, int qid) {
        dispatch(h -> h.onError(err, qid));
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        dispatch(h -> h.onLeaveChannel2(stats));
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        dispatch(h -> h.onRtcStats(stats));
    }

    @Override
    public void onNetworkQuality(String channelName, String userId, int txQuality, int rxQuality) {
        // Only the two quality values reach the callback: tx goes in the third slot, rx in the
        // fifth, and the fourth always receives 0.
        dispatch(h -> h.onNetworkStats(userId, channelName, txQuality, 0, rxQuality));
    }

    @Override
    public void onConnectionLost(int reason) {
        dispatch(h -> h.onConnectionLost2(reason));
    }

    @Override
    public void onFirstRemoteVideoFrame(String channelId, String uid, int width, int height, int elapsed) {
        dispatch(h -> h.onFirstRemoteVideoFrame2(uid, channelId, width, height, elapsed));
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        dispatch(h -> h.onLocalVideoStats2(stats));
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        dispatch(h -> h.onRemoteVideoStats2(stats));
    }

    @Override
    public void onChangeClientRoleSuccess(int oldRole, int newRole) {
        dispatch(h -> h.onChangeClientRoleSuccess2(oldRole, newRole));
    }

    @Override
    public void onInfo(String events) {
        dispatch(h -> h.onInfo2(events));
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] infoArray, int totalVolume) {
        dispatch(h -> h.onAudioVolumeIndication(infoArray, totalVolume));
    }
}
