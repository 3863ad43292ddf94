/*
 * Immutable value holder for a conversation's mention and unread counts, two timestamps, latest
 * message text and the underlying Conversation object. The constructor rejects a null targetId or
 * latestMessage, while data may be null. equals, hashCode and toString each cover all seven fields
 * in the same order, so two instances built from the same values compare equal, hash alike and
 * print alike.
 */
package unnamed;

import io.rong.imlib.model.Conversation;

import kotlin.jvm.internal.Intrinsics;

public final class ConversationData {
    public final int atCount;
    public final Conversation data;
    public final String latestMessage;
    public final long receiveTime;
    public final long sentTime;
    public final String targetId;
    public final int unreadCount;

    /**
     * checkNotNullParameter throws when its argument is null, so targetId and latestMessage are
     * non-null on every constructed instance; the other fields take whatever is passed, including
     * a null data.
     */
    public ConversationData(String targetId, int atCount, int unreadCount, long sentTime, long receiveTime, String latestMessage, Conversation data) {
        Intrinsics.checkNotNullParameter(targetId, "targetId");
        Intrinsics.checkNotNullParameter(latestMessage, "latestMessage");
        this.targetId = targetId;
        this.atCount = atCount;
        this.unreadCount = unreadCount;
        this.sentTime = sentTime;
        this.receiveTime = receiveTime;
        this.latestMessage = latestMessage;
        this.data = data;
    }

    public final int getAtCount() {
        return this.atCount;
    }

    public final Conversation getData() {
        return this.data;
    }

    public final String getLatestMessage() {
        return this.latestMessage;
    }

    public final long getReceiveTime() {
        return this.receiveTime;
    }

    public final long getSentTime() {
        return this.sentTime;
    }

    public final String getTargetId() {
        return this.targetId;
    }

    public final int getUnreadCount() {
        return this.unreadCount;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity returns true at once; otherwise obj must be a ConversationData whose seven
        // fields all match, with targetId, latestMessage and data compared through the null-safe
        // areEqual.
        if (this != obj) {
            if (obj instanceof ConversationData) {
                ConversationData conversationData = (ConversationData) obj;
                if (Intrinsics.areEqual(this.targetId, conversationData.targetId) && this.atCount == conversationData.atCount && this.unreadCount == conversationData.unreadCount && this.sentTime == conversationData.sentTime && this.receiveTime == conversationData.receiveTime && Intrinsics.areEqual(this.latestMessage, conversationData.latestMessage) && Intrinsics.areEqual(this.data, conversationData.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String targetId = this.targetId;
        int dataHash = 0;
        // Standard 31-multiplier chain in field order; Long.hashCode folds a long to (int)(x ^ (x
        // >>> 32)), so a sentTime of 5 adds 5 before the next multiply, and int overflow simply
        // wraps.
        int hash = (((((((((targetId != null ? targetId.hashCode() : 0) * 31) + this.atCount) * 31) + this.unreadCount) * 31) + Long.hashCode(this.sentTime)) * 31) + Long.hashCode(this.receiveTime)) * 31;
        String latestMessage = this.latestMessage;
        int hashWithMessage = (hash + (latestMessage != null ? latestMessage.hashCode() : 0)) * 31;
        Conversation conversation = this.data;
        // A null data adds 0 to the final sum, matching how equals treats two null data fields as
        // equal.
        if (conversation != null) {
            dataHash = conversation.hashCode();
        }
        return hashWithMessage + dataHash;
    }

    @Override
    public String toString() {
        // Produces text such as ConversationData(targetId=a, atCount=1, unreadCount=2, sentTime=3,
        // receiveTime=4, latestMessage=hi, data=null).
        StringBuilder sb = new StringBuilder();
        sb.append("ConversationData(targetId=");
        sb.append(this.targetId);
        sb.append(", atCount=");
        sb.append(this.atCount);
        sb.append(", unreadCount=");
        sb.append(this.unreadCount);
        sb.append(", sentTime=");
        sb.append(this.sentTime);
        sb.append(", receiveTime=");
        sb.append(this.receiveTime);
        sb.append(", latestMessage=");
        sb.append(this.latestMessage);
        sb.append(", data=");
        sb.append(this.data);
        sb.append(")");
        return sb.toString();
    }
}
