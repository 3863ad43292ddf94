// Stand-in for the old Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves and which runs only on
// devices: the members that the interactive SDK's Zego engine calls, with no media and no Zego server.
package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.entities.ZegoPlayStreamQuality;
import com.zego.zegoavkit2.entities.ZegoPublishStreamQuality;

import java.util.HashMap;

public interface ZegoLiveCallback {
    void onPublishSucc(String streamID, HashMap<String, Object> info);
    void onPublishStop(int stateCode, String streamID);
    void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality);
    void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality);
    void onPlayStop(int stateCode, String streamID, String channel);
    void onPlaySucc(String streamID, String channel);
    void onLoginChannel(String roomName, int errCode);
    void onLogWillOverwrite();
    AuxData onAuxCallback(int dataLen);
    void onCaptureVideoFirstFrame();
    void onCaptureVideoSize(int width, int height);
    void onRemoteCameraStatusUpdate(String streamID, int status, int reason);
    void onRemoteMicStatusUpdate(String streamID, int status, int reason);
    void onVideoSizeChanged(String streamID, int width, int height);
    void onTakeLocalViewSnapshot(Bitmap bitmap);
    void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex);
    void onRenderRemoteVideoFirstFrame(String streamID);
    void onRecvRemoteVideoFirstFrame(String streamID);
    void onRecvRemoteAudioFirstFrame(String streamID);
    void onMixStreamConfigUpdate(int stateCode, String mixStreamID, HashMap<String, Object> info);
}
