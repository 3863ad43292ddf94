/*
 * Wraps the application's event handler so the engine can deliver callbacks through one object,
 * which forwards each event with its arguments unchanged. Five events are also recorded in the QoS
 * statistics object before they are forwarded: first remote frame, join, leave, remote user joined
 * and remote user offline. The statistics object is optional. The application handler is not,
 * because every callback calls it without a null check.
 */
package com.qihoo.livecloud.interact.interactsdk;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;

import java.util.HashMap;

public class QHInnerEventHandler extends QHVCInteractiveEventHandler {
    /**
     * Receives every forwarded callback and must be non-null, or any event raises a
     * NullPointerException.
     */
    public QHVCInteractiveEventHandler mUserInteractiveEventHandler;
    /**
     * May be null; in that case the five recording methods only forward.
     */
    public QHLCQOSStats mQosStats;

    /**
     * Stores both references as given, with no checks.
     */
    public QHInnerEventHandler(QHVCInteractiveEventHandler handler, QHLCQOSStats qosStats) {
        mUserInteractiveEventHandler = handler;
        mQosStats = qosStats;
    }

    @Override
    public void onAudioEffectFinished(int soundId) {
        // Pure forwarding, like most methods below: the arguments pass through unmodified and no
        // state is kept.
        mUserInteractiveEventHandler.onAudioEffectFinished(soundId);
    }

    @Override
    public void onAudioMixingFinished() {
        mUserInteractiveEventHandler.onAudioMixingFinished();
    }

    @Override
    public void onAudioQuality(String uid, String channelID, int quality, short delay, short lost) {
        mUserInteractiveEventHandler.onAudioQuality(uid, channelID, quality, delay, lost);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        mUserInteractiveEventHandler.onAudioRouteChanged(routing);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        mUserInteractiveEventHandler.onAudioVolumeIndication(speakers, totalVolume);
    }

    @Override
    public void onCameraReady() {

        mUserInteractiveEventHandler.onCameraReady();
    }

    @Override
    public void onChangeClientRoleSuccess(int oldRole, int newRole) {

        mUserInteractiveEventHandler.onChangeClientRoleSuccess(oldRole, newRole);
    }

    @Override
    public void onConnectionInterrupted() {

        mUserInteractiveEventHandler.onConnectionInterrupted();
    }

    @Override
    public void onConnectionLost(int stateCode) {

        mUserInteractiveEventHandler.onConnectionLost(stateCode);
    }

    @Override
    public void onError(int err, int stateCode) {

        mUserInteractiveEventHandler.onError(err, stateCode);
    }

    @Override
    public void onFirstLocalVideoFrame(String channelId, String uid, int width, int height, int elapsed) {

        mUserInteractiveEventHandler.onFirstLocalVideoFrame(channelId, uid, width, height, elapsed);
    }

    @Override
    public void onFirstRemoteVideoDecoded(String channelId, String uid, int width, int height, int elapsed) {

        mUserInteractiveEventHandler.onFirstRemoteVideoDecoded(channelId, uid, width, height, elapsed);
    }

    @Override
    public void onFirstRemoteVideoFrame(String channelId, String uid, int width, int height, int elapsed) {
        // The statistic is recorded before forwarding, so an exception thrown by the application
        // handler cannot skip it.
        if (mQosStats != null) {
            mQosStats.dotVDOnFirstRemoteVideoFrame(channelId, width, height, elapsed);
        }
        mUserInteractiveEventHandler.onFirstRemoteVideoFrame(channelId, uid, width, height, elapsed);
    }

    @Override
    public void onJoinChannelSuccess(String channelId, String uid, String sn, int elapsed) {
        if (mQosStats != null) {
            // Only the success callback reaches this point, so the first argument is always 0,
            // passed with the engine-reported elapsed value.
            mQosStats.dotVDJoinChannelResult(0, elapsed);
        }
        mUserInteractiveEventHandler.onJoinChannelSuccess(channelId, uid, sn, elapsed);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        if (mQosStats != null) {
            // Hands the engine's RtcStats object to the statistics collector, then passes the same
            // object on to the application.
            mQosStats.dotVDLeaveChannelResult(0, stats);
        }
        mUserInteractiveEventHandler.onLeaveChannel(stats);
    }

    @Override
    public void onLoadEngineSuccess(String channelId, String uid) {

        mUserInteractiveEventHandler.onLoadEngineSuccess(channelId, uid);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {

        mUserInteractiveEventHandler.onLocalVideoStats(stats);
    }

    @Override
    public void onNetworkQuality(String channelId, String uid, int txQuality, int rxQuality) {

        mUserInteractiveEventHandler.onNetworkQuality(channelId, uid, txQuality, rxQuality);
    }

    @Override
    public void onRejoinChannelSuccess(String channelId, String uid, String sn, int elapsed) {

        mUserInteractiveEventHandler.onRejoinChannelSuccess(channelId, uid, sn, elapsed);
    }

    @Override
    public void onRelaySN(String channelId, String uid, String sn) {

        mUserInteractiveEventHandler.onRelaySN(channelId, uid, sn);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {

        mUserInteractiveEventHandler.onRemoteVideoStats(stats);
    }

    @Override
    public void onRtcStats(RtcStats stats) {

        mUserInteractiveEventHandler.onRtcStats(stats);
    }

    @Override
    public void onUserEnableVideo(String uid, boolean enabled) {

        mUserInteractiveEventHandler.onUserEnableVideo(uid, enabled);
    }

    @Override
    public void onUserJoined(String channelId, String uid, int elapsed) {
        if (mQosStats != null) {
            // A new map is built for each event to carry the fields for notifyStat. The first
            // argument passed there differs from the one used in onUserOffline.
            HashMap<String, Object> map = new HashMap<>();
            map.put("remoteUid", channelId);
            map.put("elapsed", elapsed);
            mQosStats.notifyStat(322, 0, map);
        }
        mUserInteractiveEventHandler.onUserJoined(channelId, uid, elapsed);
    }

    @Override
    public void onUserMuteAudio(String channelId, String uid, boolean muted) {

        mUserInteractiveEventHandler.onUserMuteAudio(channelId, uid, muted);
    }

    @Override
    public void onUserMuteVideo(String channelId, String uid, boolean muted) {

        mUserInteractiveEventHandler.onUserMuteVideo(channelId, uid, muted);
    }

    @Override
    public void onUserOffline(String channelId, String uid, int reason) {
        if (mQosStats != null) {
            // Mirrors onUserJoined but records the offline reason instead of the elapsed time,
            // under its own first argument to notifyStat.
            HashMap<String, Object> map = new HashMap<>();
            map.put("remoteUid", channelId);
            map.put("offlineReason", reason);
            mQosStats.notifyStat(321, 0, map);
        }
        mUserInteractiveEventHandler.onUserOffline(channelId, uid, reason);
    }

    @Override
    public void onVideoStopped() {

        // Events with no statistics counterpart, such as this one and onWarning, go straight to
        // the application handler.
        mUserInteractiveEventHandler.onVideoStopped();
    }

    @Override
    public void onWarning(int warn) {

        mUserInteractiveEventHandler.onWarning(warn);
    }
}
