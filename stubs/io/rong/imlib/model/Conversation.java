// Stands in for the RongCloud IM SDK (io.rong.*, not served): conversation types and one user's view of a
// conversation (unread and mention counts, newest message, notification status), as the IM service reports it.
package io.rong.imlib.model;

public class Conversation {
    /** The value is the ordinal; callers rely on that (CHATROOM.ordinal == 4). */
    public enum ConversationType {
        NONE("none"), PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), CHATROOM("chatroom"),
        CUSTOMER_SERVICE("customer_service"), SYSTEM("system"), APP_PUBLIC_SERVICE("app_public_service"),
        PUBLIC_SERVICE("public_service"), PUSH_SERVICE("push_service"), ULTRA_GROUP("ultra_group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public int getValue() {
            return ordinal();
        }

        public String getName() {
            return name;
        }

        public static ConversationType setValue(int value) {
            return value >= 0 && value < values().length ? values()[value] : PRIVATE;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY;

        public int getValue() {
            return ordinal();
        }

        public static ConversationNotificationStatus setValue(int value) {
            return value == 0 ? DO_NOT_DISTURB : NOTIFY;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String channelId;
    private int unreadMessageCount;
    private int mentionedCount;
    private Message latest;
    private ConversationNotificationStatus notificationStatus;

    public Conversation(ConversationType type, String targetId, String channelId, int unread, int mentioned,
                        Message latest, ConversationNotificationStatus status) {
        this.conversationType = type;
        this.targetId = targetId;
        this.channelId = channelId;
        this.unreadMessageCount = unread;
        this.mentionedCount = mentioned;
        this.latest = latest;
        this.notificationStatus = status;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public int getMentionedCount() {
        return mentionedCount;
    }

    public MessageContent getLatestMessage() {
        return latest == null ? null : latest.getContent();
    }

    public int getLatestMessageId() {
        return latest == null ? 0 : latest.getMessageId();
    }

    public String getLatestMessageUId() {
        return latest == null ? null : latest.getUId();
    }

    public String getObjectName() {
        return latest == null ? null : latest.getObjectName();
    }

    public String getSenderUserId() {
        return latest == null ? null : latest.getSenderUserId();
    }

    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }

    public long getReceivedTime() {
        return latest == null ? 0 : latest.getReceivedTime();
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }
}
