/*
 * Holds a process-wide singleton that builds the vendor-specific interactive engine from the
 * vendor and app id stored in QHLiveCloudConfig, and hands out the video source that matches that
 * vendor. The config must be filled in before createHostInEngine runs, because an empty vendor or
 * app id makes it log an error and return null. The engine, the Agora video source and the inner
 * event handler are kept in public fields, so getCurrVideoSource can later cast the stored engine
 * to the class it expects. releaseHostInEngine only clears these references.
 */
package com.qihoo.livecloud.interact.interactsdk;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.api.QHVCInteractiveVideoSourceEvent;
import com.qihoo.livecloud.interact.sdk.agora.QHLiveCloudUseAgora;
import com.qihoo.livecloud.interact.sdk.agora.QHLiveCloudVideoSourceForAgora;
import com.qihoo.livecloud.interact.sdk.oldjuphoon.QHLiveCloudUseOldJuphoon;
import com.qihoo.livecloud.interact.sdk.videocloud.QHLiveCloudUseVideoCloud;
import com.qihoo.livecloud.interact.sdk.videocloud.QHLiveCloudVideoSourceForWebrtc;
import com.qihoo.livecloud.interact.sdk.zego.QHLiveCloudUseZego;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.tools.Version;

public class QHLiveCloudEngine {
    /**
     * Records the userVideoCapture flag of the last createHostInEngine call; for Agora it decides
     * whether mAgoraVideoSource is created.
     */
    public boolean mUserVideoCapture;
    public boolean mUseExternalRender = false;

    /**
     * Engine from the last createHostInEngine call whose vendor matched a branch; it stays set
     * across later calls until releaseHostInEngine, and getCurrVideoSource casts it back to its
     * concrete class.
     */
    public QHLiveCloudInteractEngine mHostInEngine;

    public QHVCInteractiveVideoSourceEvent mAgoraVideoSource;
    public QHVCInteractiveVideoSourceEvent mZegoVideoSource;

    /**
     * Returned by getVersion and passed to the video-cloud engine's constructor.
     */
    public static final String VERSION = "0.0.0.0";

    public QHInnerEventHandler mInnerInteractiveEvent;

    private QHLiveCloudEngine() {}

    /**
     * Uses the holder-class idiom: the instance is created when QHLiveCloudEngineHolder is first
     * initialised, which the JVM does once under its class-initialisation lock.
     */
    public static QHLiveCloudEngine getInstance() {
        return QHLiveCloudEngineHolder.instance;
    }

    public static class QHLiveCloudEngineHolder {
        public static QHLiveCloudEngine instance = new QHLiveCloudEngine();
    }

    public static String getVersion() {
        return VERSION;
    }

    public QHLiveCloudInteractEngine createHostInEngine(Context context, boolean userVideoCapture, boolean userExternalRender, QHVCInteractiveEventHandler interactiveEvent, QHLCQOSStats qosStats, String token) {
        // The handler and both flags are stored before the vendor checks, so they are replaced
        // even when this call then returns null.
        mInnerInteractiveEvent = new QHInnerEventHandler(interactiveEvent, qosStats);

        mUserVideoCapture = userVideoCapture;
        mUseExternalRender = userExternalRender;

        Version.check("2.0.3.0");

        // Both values come from the shared config; if either is empty, the method returns null
        // without building an engine.
        String vendor = QHLiveCloudConfig.getInstance().getVendor();
        String appid = QHLiveCloudConfig.getInstance().getAppid();
        if (!TextUtils.isEmpty(vendor)) {
            if (TextUtils.isEmpty(appid)) {
                InteractLogger.e("LiveCloudInteract", "Error! appId is null when create HostInEngine, maybe you invoke schedule first!");
                return null;
            }
        } else {
            InteractLogger.e("LiveCloudInteract", "Error! vendor is null, maybe you invoke schedule first!");
            return null;
        }

        // Only "Qlive" is compared case-insensitively: "QLIVE" selects the video-cloud engine, but
        // "Agora" matches no branch. With no match, mHostInEngine is left as it was, so the
        // previous engine, or null, is returned.
        if (vendor.equals("agora")) {
            mHostInEngine = new QHLiveCloudUseAgora(context, appid, mUseExternalRender, mInnerInteractiveEvent, qosStats);
            if (userVideoCapture) {
                // Wraps the RtcEngine of the engine just built, and is created only when the
                // caller captures video itself.
                mAgoraVideoSource = new QHLiveCloudVideoSourceForAgora((((QHLiveCloudUseAgora) mHostInEngine).getRtcEngine()));
            }
            InteractLogger.i("LiveCloudInteract", "Used agora vendor!!");
        } else if (vendor.equalsIgnoreCase("Qlive")) {
            InteractLogger.i("LiveCloudInteract", "Used 360LiveCloud vendor!!");
            String accessToken = QHLiveCloudConfig.getInstance().getToken();
            String appKey = QHLiveCloudConfig.getInstance().getLiveCloudConfig().getAppKey();
            mHostInEngine = new QHLiveCloudUseVideoCloud(context, appid, appKey, accessToken, mInnerInteractiveEvent, qosStats, token, VERSION);
        } else if (vendor.equals("zego")) {
            String accessToken = QHLiveCloudConfig.getInstance().getToken();
            mHostInEngine = new QHLiveCloudUseZego(context, appid, accessToken, token, userVideoCapture, mUseExternalRender, mInnerInteractiveEvent, qosStats);
            InteractLogger.i("LiveCloudInteract", "Used zego vendor!!");
        } else if (vendor.equals("juphoon")) {
            String accessToken = QHLiveCloudConfig.getInstance().getToken();
            mHostInEngine = new QHLiveCloudUseOldJuphoon(context, appid, accessToken, userVideoCapture, mUseExternalRender, mInnerInteractiveEvent, qosStats, token);
            InteractLogger.i("LiveCloudInteract", "Used " + "oldjuphoon" + " vendor!!");
        }
        return mHostInEngine;
    }

    /**
     * Returns the source for the configured vendor; the zego and Qlive branches need an earlier
     * createHostInEngine and throw NullPointerException otherwise.
     */
    public QHVCInteractiveVideoSourceEvent getCurrVideoSource() {
        String vendor = QHLiveCloudConfig.getInstance().getVendor();
        if (!TextUtils.isEmpty(vendor)) {
            if (vendor.equals("agora"))
                return mAgoraVideoSource;
            else if (vendor.equals("zego")) {
                if (mHostInEngine != null) {
                    mZegoVideoSource = ((QHLiveCloudUseZego) mHostInEngine).getVideoSource();
                    return mZegoVideoSource;
                } else {
                    throw new NullPointerException("Error! createVideoSource failed, QHLiveCloudHostInEngine is null, please createHostInEngine first!");
                }
            } else if (vendor.equalsIgnoreCase("Qlive")) {
                if (mHostInEngine != null) {
                    // A new source is built and registered on the engine on every call, replacing
                    // the one registered before.
                    QHLiveCloudVideoSourceForWebrtc qhLiveCloudVideoSourceForWebrtc = new QHLiveCloudVideoSourceForWebrtc();
                    ((QHLiveCloudUseVideoCloud) mHostInEngine).setQHLiveCloudVideoSourceForWebrtc(qhLiveCloudVideoSourceForWebrtc);
                    return qhLiveCloudVideoSourceForWebrtc;
                } else {
                    throw new NullPointerException("Error! createVideoSource failed, QHLiveCloudHostInEngine is null, please createHostInEngine first!");
                }
            } else {
                // Any other vendor, such as juphoon, gets mAgoraVideoSource, which stays null
                // unless an Agora engine was created with userVideoCapture set.
                return mAgoraVideoSource;
            }
        } else {
            InteractLogger.e("LiveCloudInteract", "Error! createVideoSource fail, isp is null, maybe you invoke schedule first!");
            return null;
        }
    }

    /**
     * Drops the references only: destroy() is not called on the engine, and mInnerInteractiveEvent
     * and the two flags keep their values.
     */
    public void releaseHostInEngine() {
        mHostInEngine = null;
        mAgoraVideoSource = null;
        mZegoVideoSource = null;
    }

}
