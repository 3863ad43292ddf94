/*
 * Turns chat UI actions into navigation. Dismiss and refresh go to NavigationEvents. Avatar taps
 * open a friend profile and send an analytics event. Image, GIF and video taps open preview
 * screens. Report taps open the report screen. Profiles, image previews and reports start from
 * appContext, while video previews need the activity and are skipped when it is null.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.obdario.sj.activity.PreviewImageActivity;
import com.obdario.sj.activity.PreviewVideoActivity;
import com.obdario.sj.activity.ReportActivity;
import com.obdario.sj.chat.fragment.ChatListNativeFragment;
import com.obdario.sj.friends.activity.FriendInfoActivity;
import com.obdario.sj.im.data.MediaFileBean;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import kotlin.jvm.internal.Intrinsics;

public class ChatMessageActionHandler implements ChatActionListener {
    public Context appContext;
    /**
     * Used only for video previews and may be null, in which case those taps do nothing.
     */
    public FragmentActivity activity;

    public ChatMessageActionHandler(Context context, FragmentActivity activity) {
        super();
        this.appContext = context;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        NavigationEvents.Companion.dismiss();
    }

    @Override
    public void onRefresh() {
        NavigationEvents.Companion.refresh();
    }

    @Override
    public void onMemberIconClick(int type, String targetId, String userId) {
        // When type equals 3, targetId is passed with the user id; any other type opens the
        // profile with the user id alone.
        if (type == 3) {
            FriendInfoActivity.Companion.start(appContext, userId, targetId);

        } else {
            FriendInfoActivity.Companion.start(appContext, userId);
        }

        //埋点 点击聊天区成员头像事件
        final EventBuilder builder = Analytics.INSTANCE.create("zmsj_main");
        // The extra field records whether ChatListNativeFragment currently reports the chat as
        // textable.
        builder.eventName("zmsj_main_word_click");
        builder.element("member_icon");
        builder.extra(ChatListNativeFragment.Companion.isTextable()?"textable":"untextable");
        builder.send();
    }

    @Override
    public void onMessageClick(Message message) {
        // getContent() must be non-null here. The extra string is forwarded unchanged to whichever
        // preview opens.
        MessageContent content = message.getContent();
        String extra = content.getExtra();
        if (content instanceof ImageMessage) {
            Context appContext = this.appContext;
            ImageMessage imageMessage = (ImageMessage) content;
            Uri localUri = imageMessage.getLocalUri();
            // Each missing URI is passed as a null string, so the preview screen receives
            // whichever of the local, remote and thumbnail sources exist.
            String url = localUri != null ? localUri.toString() : null;
            Uri remoteUri = imageMessage.getRemoteUri();
            String remoteUrl = remoteUri != null ? remoteUri.toString() : null;
            Uri thumUri = imageMessage.getThumUri();
            PreviewImageActivity.launcher(appContext, url, remoteUrl, thumUri != null ? thumUri.toString() : null, extra, false);
        } else if (content instanceof GIFMessage) {
            Context appContext = this.appContext;
            GIFMessage gifMessage = (GIFMessage) content;
            Uri localUri = gifMessage.getLocalUri();
            String localUrl = localUri != null ? localUri.toString() : null;
            Uri remoteUri = gifMessage.getRemoteUri();
            String remoteUrl = remoteUri != null ? remoteUri.toString() : null;
            // GIFs pass no thumbnail.
            PreviewImageActivity.launcher(appContext, localUrl, remoteUrl, null, extra, false);
        } else if (content instanceof SightMessage) {
            // Video preview needs an activity. Message types other than image, GIF and sight fall
            // through without any action.
            if (this.activity != null) {
                FragmentActivity activity = this.activity;
                SightMessage sightMessage = (SightMessage) content;
                Uri localPath = sightMessage.getLocalPath();
                String localPathUrl = localPath != null ? localPath.toString() : null;
                Uri mediaUrl = sightMessage.getMediaUrl();
                String mediaUrlString = mediaUrl != null ? mediaUrl.toString() : null;
                Uri thumbUri = sightMessage.getThumbUri();
                PreviewVideoActivity.launcher(activity, localPathUrl, mediaUrlString, thumbUri != null ? thumbUri.toString() : null, extra);
            }
        }
    }

    @Override
    public void onMediaClick(MediaFileBean source) {
        // Only media whose type equals "v" opens a preview; every other type is ignored.
        if (Intrinsics.areEqual(source.getType(), "v")) {
            if (this.activity != null) {
                FragmentActivity activity = this.activity;
                String localUrl = source.getVideoByMediaFile();
                // Local and media URLs both come from getVideoByMediaFile, so the preview receives
                // the same address twice.
                String mediaUrl = source.getVideoByMediaFile();
                String thumbUrl = source.getUrlByMediaFile();
                // The whole media bean is serialized to JSON and passed as the preview's extra.
                String extra = MediaFileExtras.toJson(source);
                PreviewVideoActivity.launcher(activity, localUrl, mediaUrl, thumbUrl, extra);
            }

        }
    }

    @Override
    public void onReportClick(String targetId, String channelId, String messageUId) {
        ReportActivity.Companion.start(this.appContext, targetId, channelId, messageUId);
    }
}
