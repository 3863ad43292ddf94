// Stands in for the RongCloud IM SDK (io.rong.*, not served): told when another device of the same user marked a
// conversation read (ChannelClient.syncConversationReadStatus).
package io.rong.imlib;

import io.rong.imlib.model.Conversation;

public interface IConversationChannelListener {
    interface ConversationChannelSyncConversationReadStatusListener {
        void onSyncConversationReadStatus(Conversation.ConversationType type, String targetId, String channelId);
    }
}
