/*
 * Binds post notification cards into a list item and opens the post when its content area is
 * tapped. convert fills in the sender label from the card's targetId, the title, and the body. The
 * body is plain text for a deleted post, and otherwise escaped content inside an HTML string
 * resource. onChildClick opens the edit screen for an editable post and the detail screen for any
 * other post that is not deleted, then reports an analytics event that depends on targetId.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.binder.QuickItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import com.obdario.sj.common.EventKey;
import com.obdario.sj.im.entity.PostNtfCard;
import com.obdario.sj.im.messageType.ZMPostEventNtf;
import com.obdario.sj.post.activity.EditPostActivity;
import com.obdario.sj.post.activity.PostDetailActivity;
import com.obdario.sj.post.bean.PostNavBean;
import com.obdario.sj.widget.ZmLinkedTextView;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class PostNtfItemProvider extends QuickItemBinder<PostNtfCard> {
    public static final Companion Companion = new Companion(null);

    static {
        new Logger(Companion.getClass().getSimpleName());
    }

    public PostNtfItemProvider() {
        // Only rl_content is registered, so onChildClick fires for taps on that view alone.
        addChildClickViewIds(new int[]{R.id.rl_content});
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card_post_msg;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, PostNtfCard postNtfCard) {

        // The send time is cleared on every bind, whatever the card holds.
        baseViewHolder.setText(R.id.tv_send_time, "");

        ZMPostEventNtf messageContent = postNtfCard.getMessageContent();

        // With no message content, only the send time is reset and the other views keep their
        // existing contents.
        if (messageContent != null) {
            baseViewHolder.setGone(R.id.ll_action_status, true);
            String targetId = postNtfCard.getTargetId();
            if (targetId != null) {
                // targetId is compared ignoring case here; any other value, or null, leaves
                // tv_send_name unchanged.
                if (StringsKt.equals(targetId, "POST_COMMENT_USER", true)) {
                    TextView textView = (TextView)baseViewHolder.getView(R.id.tv_send_name);
                    textView.setText(getContext().getResources().getString(R.string.post_message_ntf));
                } else if (StringsKt.equals(targetId, "POST_REACTION_USER", true)) {
                    TextView textView = (TextView) baseViewHolder.getView(R.id.tv_send_name);
                    textView.setText(getContext().getResources().getString(R.string.post_reaction_message_ntf));
                }
            }

            ZmLinkedTextView tvTitle = (ZmLinkedTextView)baseViewHolder.getView(R.id.tv_title);

            String postMessageTitle = messageContent.getPostMessageTitle();
            tvTitle.setText(postMessageTitle);

            // A deleted post shows its raw content without the HTML template.
            if (messageContent.isDeleted()) {
                ZmLinkedTextView tvContent = (ZmLinkedTextView)baseViewHolder.getView(R.id.tv_content);
                tvContent.setText(messageContent.getPostMessageContent());
            } else {
                String template = getContext().getResources().getString(R.string.post_msg_detail);
                String postContent = messageContent.getPostMessageContent();
                // escapeHtml turns markup characters in the post text into entities, so text such
                // as <b> appears literally rather than being rendered by fromHtml.
                String html = String.format(template, Arrays.copyOf(new Object[]{postContent == null ? null : Html.escapeHtml(postContent)}, 1));
                // The flags overload of fromHtml exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    baseViewHolder.setText(R.id.tv_content, Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    baseViewHolder.setText(R.id.tv_content, Html.fromHtml(html));
                }
            }
        }

    }

    @Override
    public void onChildClick(BaseViewHolder baseViewHolder, View view, PostNtfCard postNtfCard, int i) {
        super.onChildClick(baseViewHolder, view, postNtfCard, i);

        ZMPostEventNtf messageContent = postNtfCard.getMessageContent();
        // Taps do nothing when there is no content or when the post is deleted.
        if (messageContent == null ) {
            return;
        }

        if (messageContent.isDeleted())
            return;

        if (messageContent.isEditable()) {
            EditPostActivity.Companion companion = EditPostActivity.Companion;
            Context context = getContext();
            String post_id = messageContent.getPost_id();
            // Null ids and a null channel name become empty strings before launching; server name
            // and cover pass through as they are, possibly null.
            if (post_id == null) post_id = "";
            String channel_id = messageContent.getChannel_id();
            String s = channel_id;
            if (channel_id == null) s = "";
            String server_id = messageContent.getServer_id();
            String s2 = server_id;
            if (server_id == null) s2 = "";
            String channel_name = messageContent.getChannel_name();
            PostNavBean postNavBean = new PostNavBean(post_id, s, s2, channel_name == null ? "" : channel_name, null, messageContent.getServer_name(), messageContent.getServer_cover());
            companion.launch(context, postNavBean);
        } else {
            PostDetailActivity.Companion companion = PostDetailActivity.Companion;
            Context context = getContext();
            String post_id = messageContent.getPost_id();
            if (post_id == null) post_id = "";
            String channel_id = messageContent.getChannel_id();
            String s = channel_id;
            if (channel_id == null) s = "";
            String server_id = messageContent.getServer_id();
            String s2 = server_id;
            if (server_id == null) s2 = "";
            String channel_name = messageContent.getChannel_name();
            companion.launch(context, post_id, s, s2, channel_name == null ? "" : channel_name, null, messageContent.getServer_name(), messageContent.getServer_cover(), false);
        }

        // Unlike in convert, these checks are case-sensitive, so a targetId that differs only in
        // case shows its label but reports no event. The two events share an action and differ
        // only in their label.
        if (Intrinsics.areEqual("POST_COMMENT_USER", postNtfCard.getTargetId())) {
            EventBuilder eventName = Analytics.INSTANCE.createEvent(EventKey.zmsj_direct_message);
            eventName.setAction("forum_click");
            eventName.setLabel("forum_list_click");
            eventName.report();

        } else  if (Intrinsics.areEqual("POST_REACTION_USER", postNtfCard.getTargetId())) {
            EventBuilder eventName = Analytics.INSTANCE.createEvent(EventKey.zmsj_direct_message);
            eventName.setAction("forum_click");
            eventName.setLabel("like_list_click");
            eventName.report();
        }

    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
