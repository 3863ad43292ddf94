// Stands in for the vendor's WebRTC engine of the interactive SDK ("Qlive"), which drives the microphone, the
// speaker and the vendor's media servers, none of which are here: joining reports success and the local user,
// leaving reports leaving, the mute and speaker states are kept, volume reports are silence, and there is no media.
// Video, effects, mixing and recording are not available (-1).
package com.qihoo.livecloud.interact.sdk.videocloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.livecloud.interact.api.QHVCInteractiveAudioFrameCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveConstant;
import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalAudioCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalVideoRenderCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamConfig;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamRegion;
import com.qihoo.livecloud.interact.api.QHVCInteractiveRemoteVideoRenderCallback;
import com.qihoo.livecloud.interact.interactsdk.QHInnerEventHandler;
import com.qihoo.livecloud.interact.interactsdk.QHLCQOSStats;
import com.qihoo.livecloud.interact.interactsdk.QHLieCloudUseBase;

/**
 * Imitates the interactive engine with no media and no network. joinChannel only marks the session
 * joined and posts onJoinChannelSuccess on the looper of the creating thread, and leaveChannel
 * posts onLeaveChannel with the session length. Volume indications report the local user at level
 * 0. Mute and speaker calls only store flags; video, mixing, effects, recording and encryption
 * calls do nothing and return -1.
 */
public class QHLiveCloudUseVideoCloud extends QHLieCloudUseBase {
    /** Events are reported on the looper of the thread that made the engine, as the real engine does. */
    private final Handler handler;
    private QHLiveCloudVideoSourceForWebrtc videoSource;
    private boolean joined;
    private long joinedAt = System.currentTimeMillis();
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private boolean speakerphone = true;
    private Runnable volumeReport;

    public QHLiveCloudUseVideoCloud(Context context, String appId, String appKey, String accessToken, QHInnerEventHandler eventHandler,
                                    QHLCQOSStats qosStats, String token, String sdkVersion) {
        super(qosStats, sdkVersion);
        mEngineEventHandler = eventHandler;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setQHLiveCloudVideoSourceForWebrtc(QHLiveCloudVideoSourceForWebrtc source) {
        videoSource = source;
    }

    private void stopVolumeReports() {
        if (volumeReport != null) {
            handler.removeCallbacks(volumeReport);
            volumeReport = null;
        }
    }

    @Override
    public void destroy() {
        stopVolumeReports();
        joined = false;
    }

    @Override
    public long getNativeHandle() {
        return -1;
    }

    @Override
    public int enableDualStreamMode(boolean enable) {
        return -1;
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        localAudioMuted = !enabled;
        return 0;
    }

    @Override
    public int leaveChannel() {
        if (!joined) {
            return -1;
        }
        joined = false;
        mJoinChannelSuc.set(false);
        stopVolumeReports();
        final int duration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        // Only the first figure, the whole seconds since the last join, is measured; every other
        // number in these stats is a constant.
        handler.post(() -> mEngineEventHandler.onLeaveChannel(new QHVCInteractiveEventHandler.RtcStats(duration, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0)));
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
        return 0;
    }

    @Override
    public int enableAudio() {
        return 0;
    }

    @Override
    public int disableAudio() {
        return 0;
    }

    @Override
    public int setRemoteRenderMode(String uid, String streamName, int renderMode) {
        return -1;
    }

    @Override
    public int setupLocalVideo(QHVCVideoCanvas qhvcVideoCanvas) {
        return 0;
    }

    @Override
    public int setupLocalVideo(Object view, int renderMode, String uid) {
        return 0;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean mute) {
        remoteAudioMuted = mute;
        return 0;
    }

    @Override
    public int switchCamera() {
        return -1;
    }

    @Override
    public int disableVideo() {
        return -1;
    }

    @Override
    public int setupRemoteVideo(Object view, int renderMode, String uid, String streamName) {
        return 0;
    }

    @Override
    public int removeRemoteVideo(String uid, String streamName) {
        return 0;
    }

    @Override
    public int enableVideo() {
        return -1;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        stopVolumeReports();
        if (interval <= 0) {
            return 0;
        }
        volumeReport = new Runnable() {
            @Override
            public void run() {
                if (joined) {
                    // No media: the local user is silent.
                    mEngineEventHandler.onAudioVolumeIndication(new QHVCInteractiveEventHandler.AudioVolumeInfo[]{
                            new QHVCInteractiveEventHandler.AudioVolumeInfo(myUid, 0)}, 0);
                }
                // The report re-posts itself even while not joined, so it keeps running until
                // stopVolumeReports or a new enableAudioVolumeIndication call removes it.
                handler.postDelayed(this, interval);
            }
        };
        handler.postDelayed(volumeReport, interval);
        return 0;
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        return -1;
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return -1;
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        return -1;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return -1;
    }

    @Override
    public int stopAudioMixing() {
        return -1;
    }

    @Override
    public int resumeAudioMixing() {
        return -1;
    }

    @Override
    public int setClientRole(int role) {
        return 0;
    }

    @Override
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return -1;
    }

    @Override
    public int setVolumeOfEffect(int soundId, double volume) {
        return -1;
    }

    @Override
    public int setLocalVideoExternalRender(QHVCInteractiveLocalVideoRenderCallback callback) {
        return -1;
    }

    @Override
    public int startAudioRecording(String filePath) {
        return -1;
    }

    @Override
    public int stopAudioRecording() {
        return -1;
    }

    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    @Override
    public int stopPreview() {
        return -1;
    }

    @Override
    public int joinChannel(String token, String channelName, int optionalUid) {
        // The interactive kit passes its room id and user id.
        mChannelName = token;
        myUid = channelName;
        joined = true;
        joinedAt = System.currentTimeMillis();
        final long start = System.currentTimeMillis();
        // The success event is posted, not called, and is dropped if leaveChannel or destroy ran
        // first; the reported time is only the queue delay, not a connection time.
        handler.post(() -> {
            if (joined) {
                mJoinChannelSuc.set(true);
                mEngineEventHandler.onJoinChannelSuccess(mChannelName, myUid, myUid, (int) (System.currentTimeMillis() - start));
            }
        });
        return 0;
    }

    @Override
    public int pauseAudioMixing() {
        return -1;
    }

    @Override
    public int stopEffect(int soundId) {
        return -1;
    }

    @Override
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        return -1;
    }

    @Override
    public int setChannelProfile(int profile) {
        return 0;
    }

    @Override
    public int setSpeakerphoneVolume(int volume) {
        return -1;
    }

    @Override
    public int setLocalRenderMode(int renderMode) {
        return -1;
    }

    @Override
    public int preloadEffect(int soundId, String filePath) {
        return -1;
    }

    @Override
    public int unloadEffect(int soundId) {
        return -1;
    }

    @Override
    public int stopAllEffects() {
        return -1;
    }

    @Override
    public int setMixStreamInfo(QHVCInteractiveMixStreamConfig config, QHVCInteractiveConstant.StreamLifeCycle streamLifeCycle) {
        return -1;
    }

    @Override
    public int resumeEffect(int soundId) {
        return -1;
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    @Override
    public int setRemoteVideoStreamType(String streamName, int streamType) {
        return -1;
    }

    @Override
    public int resumeAllEffects() {
        return -1;
    }

    @Override
    public int renewChannelKey(String channelKeyToRenew) {
        return -1;
    }

    @Override
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return joinChannel(token, channelName, optionalUid);
    }

    @Override
    public int setAudioFrameCallback(QHVCInteractiveAudioFrameCallback callback) {
        return -1;
    }

    @Override
    public int setLocalAudioFrameCallback(QHVCInteractiveLocalAudioCallback callback) {
        return -1;
    }

    @Override
    public void monitorConnectionEvent(boolean monitor) {
    }

    @Override
    public void monitorHeadsetEvent(boolean monitor) {
    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean monitor) {
    }

    @Override
    public int setAudioProfile(int scenario, int profile) {
        return 0;
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        return -1;
    }

    @Override
    public int muteRemoteVideoStream(String streamName, String uidToMute, boolean flag) {
        return -1;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean mute) {
        return -1;
    }

    @Override
    public int setEnableSpeakerphone(boolean enableSpeaker) {
        speakerphone = enableSpeaker;
        return 0;
    }

    @Override
    public int useHardwareEncoder(boolean enabled) {
        return -1;
    }

    @Override
    public int setLogFile(String logFilePath) {
        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean mute) {
        return -1;
    }

    @Override
    public int setRemoteVideoExternalRender(String streamName, String peerId, QHVCInteractiveRemoteVideoRenderCallback callback) {
        return -1;
    }

    @Override
    public int setLowStreamConfig(int maxProfileIndex, int videoProfile, int videoBitrate, int maxBitrate) {
        return -1;
    }

    @Override
    public int muteRemoteAudioStream(String audioStream, String peerId, boolean mute) {
        return 0;
    }

    @Override
    public int setLogFilter(int filterCode) {
        return 0;
    }

    @Override
    public int startPreview() {
        return -1;
    }

    @Override
    public int setEncryptionSecret(String encryptionKey) {
        return -1;
    }

    @Override
    public int setEncryptionMode(String encryptionMode) {
        return -1;
    }

    @Override
    public int setVideoEncoderConfiguration(int width, int height, int broadcastingVideoFramerate, int broadcastingVideoBitrate, QHVCInteractiveConstant.ORIENTATION_MODE broadcastingOritation) {
        return -1;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    @Override
    public int getAudioMixingDuration() {
        return -1;
    }

    @Override
    public int pauseEffect(int soundId) {
        return -1;
    }

    @Override
    public int setVideoProfileEx(int width, int height, int frameRate, int bitrate) {
        return -1;
    }

    @Override
    public int setEffectsVolume(double volume) {
        return -1;
    }

    @Override
    public double getEffectsVolume() {
        return -1;
    }

    @Override
    public int updateMixStreamConfig(QHVCInteractiveMixStreamRegion[] config) {
        return -1;
    }

    @Override
    public int setParameters(String parameters) {
        return 0;
    }

    @Override
    public int pauseAllEffects() {
        return -1;
    }

    @Override
    public int clearVideoCompositingLayout() {
        return -1;
    }

    @Override
    public void setPreferHeadset(boolean boo) {
    }

    @Override
    public String getParameter(String key, String parameters) {
        return null;
    }
}
