/*
 * Holds process-wide settings for the interactive SDK in one instance reached through getInstance.
 * The settings cover app id, vendor, token, key, stream id, push and pull addresses, server time
 * offset, heartbeat interval, audio and camera options, and engine and mode flags. Other code
 * reads and writes them through the getters and setters or directly, because every field is
 * public. release clears the identity, stream, address and time-offset values but leaves the
 * remaining options as they were.
 */
package com.qihoo.livecloud.interact.interactsdk;

import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.concurrent.atomic.AtomicBoolean;

public class QHLiveCloudConfig {

    /**
     * Private, so the only instance is the one the holder creates.
     */
    private QHLiveCloudConfig() {
    }

    /**
     * The instance is created when this holder class is first initialised, normally on the first
     * getInstance call. JVM class initialisation runs once even when several threads call at the
     * same moment.
     */
    public static class QHLiveCloudConfigHold {
        public static QHLiveCloudConfig instance = new QHLiveCloudConfig();
    }

    public static QHLiveCloudConfig getInstance() {
        return QHLiveCloudConfigHold.instance;
    }

    //数据
    public String mAppId;
    public String mVendor;
    public String mToken;
    public String mAesKey;
    public String streamId;
    public String pushAddress;
    public String pullAddress;
    public LiveCloudConfig mLiveCloudConfig;
    /**
     * Kept as a long. release resets it to 0.
     */
    public long mServerTimeAdjust = 0;
    /**
     * Default 15. release does not reset it.
     */
    public int heartbeat_duration = 15; //心跳间隔
    public boolean isUseManageRoom = false;
    /**
     * Both audio values stay 0 until their setters store a value. release leaves them unchanged.
     */
    public int mAudioEncodeSamplerate = 0;//自定义采样率
    public int mAudioBitrate = 0;//自定义音频编码码率

    //设点值
    public int mChannelNo = 0;
    public int currEnvironment = 1;
    /**
     * Atomic, so the loaded flag can be set and read from different threads without extra locking.
     * setHasLoadEngine and getHasLoadEngine wrap set and get.
     */
    public AtomicBoolean mHasLoadEngine = new AtomicBoolean(false);
    public int mUseASRConfig = 0;
    /**
     * An int flag with default 1. It is read through isOpenHardwareDecode, which returns the int
     * itself, not a boolean.
     */
    public int openHardwareDecode = 1;
    /**
     * Null until setZegoLatencyMode is called. release does not clear it.
     */
    public ZegoAVKitCommon.ZegoLatencyMode zegoLatencyMode;

    /**
     * The three camera flags have their defaults set here and keep their values across release.
     */
    public boolean mIsCameraPreviewMirror = true; //是否开启摄像头预览前置镜像(摄像头前置预览默认镜像)
    public boolean mIsCameraPushMirror = false; //是否开启摄像头推流端后置镜像(默认不镜像)
    public boolean mIsCameraWatermark = true; //是否开启水印

    public boolean mUseWebrtcSfu = false;

    /**
     * Prints the identity, stream, address, timing and room-management fields. The audio, camera,
     * engine and mode flags are left out.
     */
    @Override
    public String toString() {
        return "QHLiveCloudConfig{" +
                "mAppId='" + mAppId + '\'' +
                ", mVendor='" + mVendor + '\'' +
                ", mToken='" + mToken + '\'' +
                ", mAesKey='" + mAesKey + '\'' +
                ", streamId='" + streamId + '\'' +
                ", pushAddress='" + pushAddress + '\'' +
                ", pullAddress='" + pullAddress + '\'' +
                ", mLiveCloudConfig=" + mLiveCloudConfig +
                ", mServerTimeAdjust=" + mServerTimeAdjust +
                ", heartbeat_duration=" + heartbeat_duration +
                ", isUseManageRoom=" + isUseManageRoom +
                '}';
    }

    public String getAppid() {
        return mAppId;
    }

    public String getVendor() {
        return mVendor;
    }

    public String getToken() {
        return mToken;
    }

    public String getAesKey() {
        return mAesKey;
    }

    public String getStreamId() {
        return streamId;
    }

    /**
     * Returns the same streamId as getStreamId.
     */
    @Deprecated
    public String getSN() {
        return streamId;
    }


    public boolean getCameraPreviewMirror() {
        return mIsCameraPreviewMirror;
    }

    public boolean getCameraPushMirror() {
        return mIsCameraPushMirror;
    }

    public boolean getCameraWatermark() {
        return mIsCameraWatermark;
    }

    public int getAudioEncodeSamplerate() {
        return mAudioEncodeSamplerate;
    }

    public int getAudioBitrate() {
        return mAudioBitrate;
    }

    public String getPushAddress() {
        return pushAddress;
    }

    public String getPullAddress() {
        return pullAddress;
    }

    public LiveCloudConfig getLiveCloudConfig() {
        return mLiveCloudConfig;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    public long getServerTimeAdjust() {
        return mServerTimeAdjust;
    }

    public int getHeartbeat_duration() {
        return heartbeat_duration;
    }

    public boolean isUseManageRoom() {
        return isUseManageRoom;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setVendor(String mVendor) {
        this.mVendor = mVendor;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public void setAesKey(String mAesKey) {
        this.mAesKey = mAesKey;
    }

    /**
     * Stores the stream id that both getStreamId and getSN return.
     */
    public void setStreamId(String sN) {
        this.streamId = sN;
    }

    public void setPushAddress(String pushAddress) {
        this.pushAddress = pushAddress;
    }

    public void setPullAddress(String pullAddress) {
        this.pullAddress = pullAddress;
    }

    public void setLiveCloudConfig(LiveCloudConfig mLiveCloudConfig) {
        this.mLiveCloudConfig = mLiveCloudConfig;
    }

    public void setCameraPreviewMirror(boolean isCameraPreviewMirror) {
        this.mIsCameraPreviewMirror = isCameraPreviewMirror;
    }

    public void setCameraPushMirror(boolean isCameraPushMirror) {
        this.mIsCameraPushMirror = isCameraPushMirror;
    }

    public void setCameraWatermark(boolean cameraWatermark) {
        mIsCameraWatermark = cameraWatermark;
    }

    public void setAudioBitrate(int mAudioBitrate) {
        this.mAudioBitrate = mAudioBitrate;
    }

    public void setChannelNo(int mChannelNo) {
        this.mChannelNo = mChannelNo;
    }

    public void setAudioEncodeSamplerate(int mAudioEncodeSamplerate) {
        this.mAudioEncodeSamplerate = mAudioEncodeSamplerate;
    }

    public void setServerTimeAdjust(long mServerTimeAdjust) {
        this.mServerTimeAdjust = mServerTimeAdjust;
    }

    public void setHeartbeat_duration(int heartbeat_duration) {
        this.heartbeat_duration = heartbeat_duration;
    }

    public void setUseManageRoom(boolean useManageRoom) {
        isUseManageRoom = useManageRoom;
    }

    public void setHasLoadEngine(boolean hasLoadEngine) {
        mHasLoadEngine.set(hasLoadEngine);
    }

    public boolean getHasLoadEngine() {
        return mHasLoadEngine.get();
    }

    public int getUseASRConfig() {
        return mUseASRConfig;
    }

    public void setUseASRConfig(int useASRConfig) {
        mUseASRConfig = useASRConfig;
    }

    /**
     * Resets only the values listed here. heartbeat_duration, isUseManageRoom, the channel number,
     * environment, audio and camera options, the engine flag and the other settings keep their
     * values. A later session therefore reuses them unless it sets them again.
     */
    public void release() {
        mAppId = null;
        mVendor = null;
        mToken = null;
        mAesKey = null;
        streamId = null;
        pushAddress = null;
        pullAddress = null;
        mLiveCloudConfig = null;
        mServerTimeAdjust = 0;
    }

    public int getCurrEnvironment() {
        return currEnvironment;
    }

    public void setCurrEnvironment(int currEnvironment) {
        this.currEnvironment = currEnvironment;
    }

    public void setOpenHardwareDecode(int openHardwareDecode) {
        this.openHardwareDecode = openHardwareDecode;
    }

    /**
     * Returns the stored int flag unchanged; the default is 1 and only setOpenHardwareDecode
     * changes it.
     */
    public int isOpenHardwareDecode() {
        return openHardwareDecode;
    }

    public ZegoAVKitCommon.ZegoLatencyMode getZegoLatencyMode() {
        return zegoLatencyMode;
    }

    public void setZegoLatencyMode(ZegoAVKitCommon.ZegoLatencyMode zegoLatencyMode) {
        this.zegoLatencyMode = zegoLatencyMode;
    }

    public boolean ismUseWebrtcSfu() {
        return mUseWebrtcSfu;
    }

    public void setmUseWebrtcSfu(boolean mUseWebrtcSfu) {
        this.mUseWebrtcSfu = mUseWebrtcSfu;
    }
}
