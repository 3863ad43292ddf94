/*
 * Holds a process-wide ZegoAVKit. initSDK builds and initialises it once, installing either no
 * capture factory or a QHLiveCloudVideoSourceForZego depending on the camera and external-render
 * flags. uninit tears the kit down and drops the singleton, so the next getInstance creates a new
 * manager. getSignKey derives the sign key passed to the kit from the caller's key string. The
 * getters return null before initSDK or after uninit.
 */
package com.qihoo.livecloud.interact.sdk.zego;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.RC4;
import com.qihoo.livecloud.tools.URLSafeBase64;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.entity.ZegoExtPrepSet;

import java.io.File;

public class QHLiveCloudZegoMananger {
    public static QHLiveCloudZegoMananger sInstance = null;
    public final String RC4_KEY = "RC4_KEY_PLACEHOLDER";

    public ZegoAVKit mZegoAVKit = null;
    public QHLiveCloudVideoSourceForZego mVideoSource;

    public QHLiveCloudZegoMananger() {
    }

    public static QHLiveCloudZegoMananger getInstance() {
        if (sInstance == null) {
            synchronized (QHLiveCloudZegoMananger.class) {
                if (sInstance == null) {
                    sInstance = new QHLiveCloudZegoMananger();
                }
            }
        }
        return sInstance;
    }

    public byte[] getSignKey(String key) {
        String sKeySrc = null;
        // The key goes through two rounds. A URL-safe Base64 decode followed by RC4 with RC4_KEY
        // yields a string, which is decoded and decrypted again, this time to raw bytes.
        sKeySrc = RC4.decry_RC4(URLSafeBase64.decode(key, Base64.NO_WRAP), RC4_KEY);
        return RC4.decry_RC4_toByte(URLSafeBase64.decode(sKeySrc, Base64.NO_WRAP), RC4_KEY);
    }

    public void initSDK(Context context, String appId, String key, boolean isUseCamera, boolean isSupportExternalRender) {
        // Repeated calls are ignored while a kit exists, so changed flags or keys take effect only
        // after uninit.
        if (mZegoAVKit == null) {
            mZegoAVKit = new ZegoAVKit();
            String path = LogEntry.getLogDir() + "zego_log" + File.separator;
            // Falls back to a fixed path when no log directory is configured.
            if (TextUtils.isEmpty(LogEntry.getLogDir())) {
                path = "/sdcard/zegoLog";
            }
            InteractLogger.i("LiveCloudInteract", "zego log save path:" + path);
            mZegoAVKit.setLogLevel(context, 4, path);
            if (!isUseCamera && !isSupportExternalRender) {
                mZegoAVKit.setVideoCaptureFactory(null);
            } else {
                mVideoSource = new QHLiveCloudVideoSourceForZego();
                mZegoAVKit.setVideoCaptureFactory(mVideoSource);
            }
            byte[] mKey = getSignKey(key);
            // appId must be a decimal number; otherwise Long.parseLong throws
            // NumberFormatException.
            long mAppId = Long.parseLong(appId);

            if (isSupportExternalRender) {
                mZegoAVKit.setExternalRender(true);
            }
            ZegoAVKit.setAudioDeviceMode(3);
            audioPreset();
            mZegoAVKit.init(mAppId, mKey, context);
        }
    }

    private void audioPreset() {
        ZegoExtPrepSet mAudioPrep = new ZegoExtPrepSet();
        mAudioPrep.encode = false;
        mAudioPrep.sampleRate =0;
        mAudioPrep.channel = 0;
        mAudioPrep.samples = 0;
        ZegoAVKit.enableAudioPrep2(true, mAudioPrep);
    }
    public void uninit() {
        if (mZegoAVKit != null) {
            try {
                mZegoAVKit.unInit();
            } catch (Exception ex) {
                Logger.e("LiveCloudInteract", ex.getMessage());
            }
        }
        // Clears both fields even if unInit threw, so a later getInstance returns a new manager
        // with no kit.
        mZegoAVKit = null;
        sInstance = null;

    }

    public QHLiveCloudVideoSourceForZego getVideoSource() {
        return mVideoSource;
    }

    public ZegoAVKit getZegoAVKit() {
        return mZegoAVKit;
    }
}
