// Stands in for the RongCloud IM SDK's push part (io.rong.push, not served): a push notification's payload, read
// from the extras of the click broadcast (conversationType as the type's value, targetUserName, pushTitle,
// pushData as JSON, pushId).
package io.rong.push.notification;

import android.content.Intent;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    private Conversation.ConversationType conversationType;
    private String pushTitle;
    private String targetUserName;
    private String pushData;
    private String pushId;

    static PushNotificationMessage from(Intent intent) {
        PushNotificationMessage m = new PushNotificationMessage();
        m.conversationType = Conversation.ConversationType.setValue(intent.getIntExtra("conversationType", 1));
        m.pushTitle = intent.getStringExtra("pushTitle");
        m.targetUserName = intent.getStringExtra("targetUserName");
        m.pushData = intent.getStringExtra("pushData");
        m.pushId = intent.getStringExtra("pushId");
        return m;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getPushData() {
        return pushData;
    }

    public String getPushId() {
        return pushId;
    }
}
