// Stands in for the RongCloud IM SDK's push part (io.rong.push, not served): a push notification's payload.
// Push is not delivered here.
package io.rong.push.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    private Conversation.ConversationType conversationType;
    private String pushTitle;
    private String targetUserName;
    private String pushData;
    private String pushId;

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
