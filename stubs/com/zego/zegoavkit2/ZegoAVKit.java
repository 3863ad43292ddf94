// Stand-in for the old Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves and which runs only on
// devices: the members that the interactive SDK's Zego engine calls, with no media and no Zego server.
package com.zego.zegoavkit2;

import android.content.Context;

import com.zego.zegoavkit2.callback.IZegoAudioPrepCallback2;
import com.zego.zegoavkit2.callback.ZegoAudioRecordCallback;
import com.zego.zegoavkit2.callback.ZegoAudioRouteCallback;
import com.zego.zegoavkit2.callback.ZegoExternalRenderCallback;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.callback.ZegoLiveEventCallback;
import com.zego.zegoavkit2.entity.MixStreamInfo;
import com.zego.zegoavkit2.entity.ZegoExtPrepSet;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.Map;

/** The Zego engine: logging in to a channel needs Zego's servers, which are not here, so it is refused. */
public class ZegoAVKit {
    /**
     * These flags only record what enableMic, enableSpeaker and setBuiltInSpeakerOn were given;
     * nothing reads them and no audio changes, unlike the real engine.
     */
    private boolean mic = true;
    private boolean speaker = true;
    private boolean speakerOn = true;

    public static void setConfig(String config) { }
    public static void enableAudioPrep2(boolean enable, ZegoExtPrepSet set) { }
    public static boolean requireHardwareDecoder(boolean require) { return true; }
    public static boolean requireHardwareEncoder(boolean require) { return true; }
    public static void setAudioDeviceMode(int mode) { }

    public boolean init(long appId, byte[] signKey, Context context) { return true; }
    public boolean unInit() { return true; }
    /**
     * A fixed "0" where the real engine returns its SDK version.
     */
    public String version() { return "0"; }
    public void setLogLevel(Context context, int level, String path) { }
    public void setExternalRender(boolean enable) { }
    public void setVideoCaptureFactory(ZegoVideoCaptureFactory factory) { }
    public boolean loginChannel(ZegoUser user, String channel) { return false; }
    public boolean logoutChannel() { return true; }
    public boolean setAVConfig(ZegoAvConfig config) { return true; }
    public boolean setAppOrientation(int orientation) { return true; }
    public boolean setAudioBitrate(int bitrate) { return true; }
    public boolean setBuiltInSpeakerOn(boolean on) { speakerOn = on; return true; }
    public boolean setCapturePipelineScaleMode(int mode) { return true; }
    public boolean setFrontCam(boolean front) { return true; }
    public boolean setLatencyMode(ZegoAVKitCommon.ZegoLatencyMode mode) { return true; }
    public boolean setLocalView(Object view) { return true; }
    public boolean setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode mode) { return true; }
    public boolean setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex index, Object view) { return true; }
    public boolean setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex index, ZegoAVKitCommon.ZegoVideoViewMode mode) { return true; }
    public void setPlayVolume(int volume) { }
    public void setPublishConfig(Map<String, Object> config) { }
    public void setMixStreamOutputAudioConfig(int config) { }
    public boolean startPreview() { return true; }
    public boolean stopPreview() { return true; }
    /**
     * Publishing, mixed publishing and startPlayStream all return false here, so nothing is ever
     * streamed.
     */
    public boolean startPublish(String channel, String streamId) { return false; }
    public boolean startPublishMixStream(String channel, String streamId, String mixStreamId, int width, int height, int flag) { return false; }
    public boolean stopPublish() { return true; }
    public boolean updateMixStreamConfig(MixStreamInfo[] streams) { return true; }
    public boolean startPlayStream(String streamId, ZegoAVKitCommon.ZegoRemoteViewIndex index) { return false; }
    public boolean stopPlayStream(String streamId) { return true; }
    public int activateAudioPlayStream(int index, boolean active) { return 0; }
    public int activateVideoPlayStream(int index, boolean active) { return 0; }
    public void enableAudioRecord(boolean enable) { }
    public boolean enableCamera(boolean enable) { return true; }
    public boolean enableMic(boolean enable) { mic = enable; return true; }
    public void enablePreviewMirror(boolean enable) { }
    public void enableRateControl(boolean enable) { }
    public boolean enableSpeaker(boolean enable) { speaker = enable; return true; }
    public boolean enableTorch(boolean enable) { return true; }
    /** Sound levels: there is no media, so silence. */
    public float getCaptureSoundLevel() { return 0f; }
    public float getRemoteSoundLevel(ZegoAVKitCommon.ZegoRemoteViewIndex index) { return 0f; }
    /**
     * Every callback setter drops its argument, so no callback is ever invoked, unlike the real
     * engine.
     */
    public void setZegoAudioPrepCallback2(IZegoAudioPrepCallback2 callback) { }
    public void setZegoAudioRecordCallback(ZegoAudioRecordCallback callback) { }
    public void setZegoAudioRouteCallback(ZegoAudioRouteCallback callback) { }
    public void setZegoExternalRenderCallback(ZegoExternalRenderCallback callback) { }
    public void setZegoLiveCallback(ZegoLiveCallback callback) { }
    public void setZegoLiveEventCallback(ZegoLiveEventCallback callback) { }
}
