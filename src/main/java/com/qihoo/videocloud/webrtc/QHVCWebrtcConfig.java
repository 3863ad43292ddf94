/*
 * Process-wide WebRTC settings held in one lazily created instance: a media dump directory and two
 * audio callback flags. A non-empty save directory makes PeerconnectionFactorySingleton register
 * its PCM observers, dump decoder data through a field trial and write cap_ and mix_ .pcm files
 * there.
 */
package com.qihoo.videocloud.webrtc;

public class QHVCWebrtcConfig {
    public static class QHVCWebrtcConfigHolder {
        public static QHVCWebrtcConfig instance = new QHVCWebrtcConfig();
    }

    public static QHVCWebrtcConfig getInstance() {
        return QHVCWebrtcConfigHolder.instance;
    }

    private QHVCWebrtcConfig() {
    }

    public String mSaveMediaDir;
    public boolean mEnableAudioCaptureCallback = false;
    public boolean mEnableAudioMixAllCallBack = false;

    public boolean getEnableAudioMixAllCallBack() {
        return mEnableAudioMixAllCallBack;
    }
    public boolean getEnableAudioCaptureCallback() {
        return mEnableAudioCaptureCallback;
    }

    public void setEnableAudioMixAllCallBack(boolean enableAudioMixAllCallback) {
        this.mEnableAudioMixAllCallBack = enableAudioMixAllCallback;
    }
    /**
     * 收集音频帧回调，默认不开启
     */
    public void setEnableAudioCaptureCallback(boolean enableAudioCaptureCallback) {
        this.mEnableAudioCaptureCallback = enableAudioCaptureCallback;
    }

    /**
     * 设置媒体流数据存储文件夹，默认不保存
     */
    public void setSaveMediaDir(String saveMediaDir) {
        // Appends a trailing slash so file names can be joined directly: /sdcard/rtc becomes
        // /sdcard/rtc/. A null argument throws NullPointerException at endsWith.
        this.mSaveMediaDir = saveMediaDir;

        if (!this.mSaveMediaDir.endsWith("/")) {
            this.mSaveMediaDir += "/";
        }
    }

    public String getSaveMediaDir() {
        return mSaveMediaDir;
    }
}
