/*
 * Public facade that forwards each automation call to a QHVCInteractiveAutomationManager created
 * in the constructor. After release() nulls the manager, the int-returning calls give -1,
 * getInteractProxy gives null, and the remaining calls do nothing. setLocalAudioFrameCallback goes
 * one step further, reaching through the manager to its QHVCInteractProxy.
 */
package com.qihoo.livecloud.interact.automationInteractsdk;

import android.view.View;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalAudioCallback;

import java.util.Map;

public class QHVCInteractiveAutomation implements IQHVCInteractiveAutomation{
    public final static String TAG= "QHVCInteractiveAutomation";
    public final static String MODEL_NAME= "rtcsdk";
    public QHVCInteractiveAutomationManager manager;

    public QHVCInteractiveAutomation(){
        manager=new QHVCInteractiveAutomationManager();
    }

    @Override
    public int startAutomaticConversation(String appId, int channelType, String channelId, String userId,String reportLog, Map<String, String> options, OnEventListener listener) {
        return manager!=null?manager.startAutomaticConversation(appId,channelType,channelId,userId,reportLog,options,listener):-1;
    }

    @Override
    public int stopAutomaticConversation() {
        return manager!=null?manager.stopAutomaticConversation():-1;
    }

    @Override
    public void setOnSendingSignalingMessageListener(OnSendingSignalingMessageListener listener) {
        if(manager!=null){
            // The signaling listener is handed to the manager's long-lived listener setter.
            manager.setOnLongLivedListener(listener);
        }
    }

    @Override
    public void release() {
        // Releases the manager once; a second call finds null and returns.
        if(manager!=null){
            manager.release();
            manager=null;
        }
    }

    @Override
    public void receiveSignalingMessages(String data) {
        if(manager!=null){
            manager.receiveSignalingMessages(data);
        }
    }

    @Override
    public QHVCInteractProxy getInteractProxy() {
        return manager!=null?manager.getInteractProxy():null;
    }

    @Override
    public int setLocalAudioFrameCallback(QHVCInteractiveLocalAudioCallback localAudioCallback) {
        // Returns 0 whenever a proxy exists, without reporting whether the engine was present to
        // take the callback; -1 only when there is no manager or no proxy.
        QHVCInteractProxy interactProxy=getInteractProxy();
        if(interactProxy==null){
            return -1;
        }
        interactProxy.setLocalAudioFrameCallback(localAudioCallback);
        return 0;
    }


    @Override
    public void setPublicServiceInfo(String appId, String cipherToken, String reportLog, String roomUserId, Map<String, String> extras) {
        if(manager!=null){
            manager.setPublicServiceInfo(appId,cipherToken,reportLog,roomUserId,extras);
        }
    }


    @Override
    public void setOnAudioVolumeIndicationListener(OnAudioVolumeIndicationListener listener) {
        if(manager!=null){
            manager.setOnAudioVolumeIndicationListener(listener);
        }
    }

    /**
     * 返回uid为key的View
     */
    public interface OnEventListener {
        void onStartAutomaticConversation();
        void onStopAutomaticConversation();
        View onCreateViewWithUid(String uid);
        void onUserJoined(String uid, int elapsed);
        void onRemoveViewWithUid(String uid);
        void onError(int err, int nativeCode);
    }
    /**
     *自定义信令
     */
    public interface  OnSendingSignalingMessageListener{
        int onSendingSignalingMessage(String endpoint,String data);
    }

    /**
     * Receives per-speaker volume info plus a total volume; registered through
     * setOnAudioVolumeIndicationListener.
     */
    public interface OnAudioVolumeIndicationListener {
        void onAudioVolumeIndication(QHVCInteractiveEventHandler.AudioVolumeInfo[] speakers, int totalVolume);
    }



}
