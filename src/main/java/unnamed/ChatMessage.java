/*
 * Declares the read view of a chat message, generic over its content type T, covering its ids,
 * timing, status, sender, target, extras and mention flag. The merge type is the only value it
 * lets callers set.
 */
package unnamed;

import com.obdario.sj.im.entity.MessageContentExtra;
import com.obdario.sj.im.entity.MessageMergeType;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

public interface ChatMessage<T> {
    Map<String, String> getExpansion();

    /**
     * Exposes the underlying RongCloud message alongside the flattened fields.
     */
    Message getRcMessage();


    String getChannelId();

    Integer getMessageId();

    String getMessageUid();

    int getChatType();

    long getSentTime();

    int getSentStatus();

    String getTargetId();

    String getObjectName();

    UserInfo getSenderUserInfo();

    boolean isFromRc();

    MessageContentExtra getContentExtrasBean();

    boolean isAtMe();

    T getMessageContent();

    int getImageCount();

    MessageMergeType getMergeType();

    void setMergeType(MessageMergeType mergeType);


    /**
     * isSupported never reads its argument and returns true for every message.
     */
    final class MessageChecks {
        public static <T> boolean isSupported(ChatMessage<T> chatMessage) {
            return true;
        }

    }
}
