/*
 * Declares the vendor-neutral control surface that QHLiveCloudEngine.createHostInEngine returns;
 * the Agora, Zego, video-cloud and old Juphoon engine classes it builds are all stored as this
 * type. Callers drive channel, audio, video, effect and mixing operations through it without
 * knowing which vendor the config selected. Most calls return an int status produced by the
 * implementation. Streams are addressed by uid and stream-name strings rather than vendor-specific
 * ids, and views are passed as Object so each implementation can accept its own view class.
 */
package com.qihoo.livecloud.interact.interactsdk;

import com.qihoo.livecloud.interact.api.QHVCInteractiveAudioFrameCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveConstant;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalAudioCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalVideoRenderCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamConfig;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamRegion;
import com.qihoo.livecloud.interact.api.QHVCInteractiveRemoteVideoRenderCallback;

public interface QHLiveCloudInteractEngine {

    /**
     * Holds the same view, render mode, uid and stream name that setupRemoteVideo takes as
     * separate arguments; setupLocalVideo accepts it as an alternative to its three-argument
     * overload, which has no stream name.
     */
    class QHVCVideoCanvas {
        /**
         * Typed as Object so each vendor implementation can accept its own view class.
         */
        public Object view;
        public int renderMode;
        public String uid;
        public String streamName;

        public QHVCVideoCanvas(Object view, int renderMode, String uid, String streamName) {
            this.view = view;
            this.renderMode = renderMode;
            this.uid = uid;
            this.streamName = streamName;
        }
    }

    /**
     * QHLiveCloudEngine.releaseHostInEngine does not call this, so the vendor engine is shut down
     * only when a caller invokes it directly.
     */
    void destroy();

    long getNativeHandle();

    int enableDualStreamMode(boolean enable);

    int enableLocalAudio(boolean enabled);

    int leaveChannel();

    int muteLocalAudioStream(boolean mute);

    int enableAudio();

    int disableAudio();

    int setRemoteRenderMode(String uid, String streamName, int renderMode);

    int setupLocalVideo(QHVCVideoCanvas qhvcVideoCanvas);

    int setupLocalVideo(Object view, int renderMode, String uid);

    int muteAllRemoteAudioStreams(boolean mute);

    int switchCamera();

    int disableVideo();

    int setupRemoteVideo(Object view, int renderMode, String uid, String streamName);

    int removeRemoteVideo(String uid, String streamName);

    int enableVideo();

    int enableAudioVolumeIndication(int interval, int smooth);

    int setAudioMixingPosition(int pos);

    int getAudioMixingCurrentPosition();

    int adjustAudioMixingVolume(int volume);

    int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    int stopAudioMixing();

    int resumeAudioMixing();

    int setClientRole(int role);

    int setVideoProfile(int profile, boolean swapWidthAndHeight);

    int setVolumeOfEffect(int soundId, double volume);

    int setLocalVideoExternalRender(QHVCInteractiveLocalVideoRenderCallback callback);

    int startAudioRecording(String filePath);

    int stopAudioRecording();

    int adjustPlaybackSignalVolume(int volume);

    int stopPreview();

    int joinChannel(String token, String channelName, int optionalUid);

    int pauseAudioMixing();

    int stopEffect(int soundId);

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    int setChannelProfile(int profile);

    @Deprecated
    int setSpeakerphoneVolume(int volume);

    int setLocalRenderMode(int renderMode);

    int preloadEffect(int soundId, String filePath);

    int unloadEffect(int soundId);

    int stopAllEffects();

    /**
     * Takes a StreamLifeCycle together with the mix config, whereas updateMixStreamConfig takes
     * only an array of regions.
     */
    int setMixStreamInfo(QHVCInteractiveMixStreamConfig config, QHVCInteractiveConstant.StreamLifeCycle streamLifeCycle);

    int resumeEffect(int soundId);

    int adjustRecordingSignalVolume(int volume);

    int setRemoteVideoStreamType(String streamName, int streamType);

    int resumeAllEffects();

    int renewChannelKey(String channelKeyToRenew);

    /**
     * Second joinChannel overload: it adds an optionalInfo string before the uid, which the other
     * overload does not take.
     */
    int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    int setAudioFrameCallback(QHVCInteractiveAudioFrameCallback callback);

    int setLocalAudioFrameCallback(QHVCInteractiveLocalAudioCallback callback);

    void monitorConnectionEvent(boolean monitor);

    void monitorHeadsetEvent(boolean monitor);

    void monitorBluetoothHeadsetEvent(boolean monitor);

    int setAudioProfile(int scenario, int profile);

    int enableLocalVideo(boolean enabled);

    /**
     * Argument order differs between methods: here and in muteRemoteAudioStream the stream name
     * comes first, while setupRemoteVideo and removeRemoteVideo put the uid first.
     */
    int muteRemoteVideoStream(String streamName, String uidToMute, boolean flag);

    int muteAllRemoteVideoStreams(boolean mute);

    int setEnableSpeakerphone(boolean enableSpeaker);

    int useHardwareEncoder(boolean enabled);

    int setLogFile(String logFilePath);

    int muteLocalVideoStream(boolean mute);

    /**
     * Here peerId plays the uid role, again placed after the stream name.
     */
    int setRemoteVideoExternalRender(String streamName, String peerId, QHVCInteractiveRemoteVideoRenderCallback callback);

    int setLowStreamConfig(int maxProfileIndex, int videoProfile, int videoBitrate, int maxBitrate);

    int muteRemoteAudioStream(String audioStream, String peerId, boolean mute);

    int setLogFilter(int filterCode);

    int startPreview();

    int setEncryptionSecret(String encryptionKey);

    int setEncryptionMode(String encryptionMode);

    /**
     * Unlike the single integer profile of setVideoProfile, this method and setVideoProfileEx take
     * explicit dimensions, frame rate and bitrate.
     */
    int setVideoEncoderConfiguration(int width, int height, int broadcastingVideoFramerate, int broadcastingVideoBitrate, QHVCInteractiveConstant.ORIENTATION_MODE broadcastingOritation);

    boolean isSpeakerphoneEnabled();

    int getAudioMixingDuration();

    int pauseEffect(int soundId);

    int setVideoProfileEx(int width, int height, int frameRate, int bitrate);

    int setEffectsVolume(double volume);

    double getEffectsVolume();

    int updateMixStreamConfig(QHVCInteractiveMixStreamRegion[] config);

    int setParameters(String parameters);

    int pauseAllEffects();

    int clearVideoCompositingLayout();

    void setPreferHeadset(boolean boo);

    /**
     * Takes both a key and a parameters string, whereas setParameters takes only the string.
     */
    String getParameter(String key, String parameters);
}
