/*
 * Declares the server-driven conversation: start it with app, channel and user ids, options and an
 * event listener, then stop it or release it. start and stop return int codes.
 */
package com.qihoo.livecloud.interact.automationInteractsdk;

import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalAudioCallback;

import java.util.Map;

/** The automatic (server-driven) conversation of the interactive SDK. */
public interface IQHVCInteractiveAutomation {
    int startAutomaticConversation(String appId, int channelType, String channelId, String userId, String reportLog,
                                   Map<String, String> options, QHVCInteractiveAutomation.OnEventListener listener);

    int stopAutomaticConversation();

    /**
     * Signaling to send goes out through this listener, and incoming messages come back through
     * receiveSignalingMessages.
     */
    void setOnSendingSignalingMessageListener(QHVCInteractiveAutomation.OnSendingSignalingMessageListener listener);

    void release();

    void receiveSignalingMessages(String data);

    QHVCInteractProxy getInteractProxy();

    int setLocalAudioFrameCallback(QHVCInteractiveLocalAudioCallback localAudioCallback);

    void setPublicServiceInfo(String appId, String cipherToken, String reportLog, String roomUserId, Map<String, String> extras);

    void setOnAudioVolumeIndicationListener(QHVCInteractiveAutomation.OnAudioVolumeIndicationListener listener);
}
