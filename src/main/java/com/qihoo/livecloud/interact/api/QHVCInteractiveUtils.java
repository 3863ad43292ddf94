/*
 * Provides helpers for picking a video render view and checking GPU support. CreateRendererView
 * reads the vendor from the shared QHLiveCloudConfig singleton and returns the view type that
 * vendor's renderer needs. A vendor must already be set in that config before the call, or it
 * throws.
 */
package com.qihoo.livecloud.interact.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.justalk.cloud.zmf.ZmfVideo;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudConfig;
import com.qihoo.livecloud.interact.sdk.videocloud.QHVCRtcSurfaceView;
import com.qihoo.livecloud.interact.utils.InteractLogger;

import io.agora.rtc.video.ViEAndroidGLES20;

public class QHVCInteractiveUtils {

    /**
     * Returns null immediately for a null Activity, before reading the vendor setting.
     */
    public static View CreateRendererView(Activity context) {
        View surfaceView = null;
        if (context == null) {
            return null;
        }
        String vendor = QHLiveCloudConfig.getInstance().getVendor();
        InteractLogger.i("LiveCloudInteract", "QHVCInteractiveUtils..CreateRendererView..vendor: " + vendor);
        // An empty or null vendor throws NullPointerException with a message asking to schedule
        // first, so the vendor must be set beforehand.
        if (TextUtils.isEmpty(vendor)) {
            throw new NullPointerException("vendor is null, please first to schedule!");
        }
        // Matches the vendor string exactly and case-sensitively, except the QHVCRtcSurfaceView
        // branch, which uses equalsIgnoreCase so "qlive" or "QLIVE" also match.
        if (vendor.equals("agora")) {
            // Falls back to a plain SurfaceView when the GLES20 view reports no support on this
            // device.
            if (ViEAndroidGLES20.IsSupported(context)) {
                surfaceView = new ViEAndroidGLES20(context);
            } else {
                surfaceView = new SurfaceView(context);
            }
        } else if (vendor.equals("zego")) {
            surfaceView = new TextureView(context);
        } else if (vendor.equalsIgnoreCase("Qlive")) {
            surfaceView = new QHVCRtcSurfaceView(context);
        } else if (vendor.equals("juphoon")) {
            surfaceView = ZmfVideo.renderNew(context);
        }
        // Only reached with a view assigned by one of the four vendor branches; the returned view
        // is made visible before the caller attaches it.
        surfaceView.setVisibility(View.VISIBLE);
        return surfaceView;
    }


    /**
     * Reads reqGlEsVersion, which packs the major version in the upper 16 bits and the minor
     * version in the lower 16, so a device reporting 3.1 (0x30001) passes and one reporting 1.1
     * (0x10001) fails.
     */
    public static boolean IsSupportedGLSurface(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // 0x20000 = OpenGL ES 2.0
        if (info.reqGlEsVersion >= 0x20000) {
            return true;
        } else {
            return false;
        }
    }

}
