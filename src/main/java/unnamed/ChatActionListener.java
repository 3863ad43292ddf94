package unnamed;

import com.obdario.sj.im.data.MediaFileBean;

import io.rong.imlib.model.Message;

/**
 * What MediaPreviewController hands to the screen that handles chat actions (ChatMessageActionHandler): a member's
 * profile, a message's or a media file's preview, a report. The controller's own names lead to these.
 */
public interface ChatActionListener {
    void onDismiss();

    void onRefresh();

    void onMemberIconClick(int type, String targetId, String userId);

    void onMessageClick(Message message);

    void onMediaClick(MediaFileBean source);

    void onReportClick(String targetId, String channelId, String messageUId);

    default void onPause() {
        onDismiss();
    }

    default void onResume() {
        onRefresh();
    }

    default void onEvent(int what, String targetId, String userId) {
        onMemberIconClick(what, targetId, userId);
    }

    default void onMessage(Message message) {
        onMessageClick(message);
    }

    default void onMediaFile(MediaFileBean source) {
        onMediaClick(source);
    }

    default void onMessageUpdated(String targetId, String channelId, String messageUId) {
        onReportClick(targetId, channelId, messageUId);
    }
}
