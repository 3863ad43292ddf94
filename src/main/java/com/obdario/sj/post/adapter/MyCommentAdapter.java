/*
 * Binds the user's own comments into rows. Each row shows the commenter's avatar, nickname and
 * relative time, the comment text, and a summary of the parent post: its first media image, a
 * server and channel label, and its title. Nested fields are read behind null checks. Missing text
 * is written as empty or null and a missing image is hidden, so a recycled row is overwritten
 * rather than left with another comment's text. When the comment targets another user, the text
 * gets a reply prefix with that user's nickname coloured. Load-more paging comes from the
 * LoadMoreModule interface.
 */
package com.obdario.sj.post.adapter;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import com.obdario.sj.bean.UserBean;
import com.obdario.sj.bean.post.CommentBean;
import com.obdario.sj.bean.post.PostBean;
import com.obdario.sj.bean.post.PostChannelBean;
import com.obdario.sj.bean.post.PostMediaBean;
import com.obdario.sj.bean.post.PostServerBean;
import com.obdario.sj.widget.round.RoundCornerImageView;

import java.util.ArrayList;
import java.util.Arrays;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import unnamed.DateUtils;

public final class MyCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> implements
        LoadMoreModule {

    public MyCommentAdapter() {
        // The row layout is fixed, and passing null leaves the data empty until it is set.
        super(R.layout.item_post_my_comment, null);
        // The row's long press opens the delete menu (MyCommentListActivity's child long-click listener).
        addChildLongClickViewIds(R.id.comment_item_root);

    }

    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return LoadMoreModule.super.addLoadMoreModule(baseQuickAdapter);
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void convert(BaseViewHolder holder, CommentBean item) {
        UserBean fromUser = item.getFrom_user();
        // asBitmap loads the icon as a single bitmap; a missing sender passes null as the model.
        Glide.with(holder.itemView)
                .asBitmap() // 强制加载为Bitmap
                .load(fromUser != null ? fromUser.getIcon() : null)
                .placeholder(R.drawable.c9_oval_bg)
                .centerCrop()
                .into((ImageView) holder.getView(R.id.comment_iv_icon));

        TextView userView = (TextView) holder.getView(R.id.comment_tv_user);
        UserBean sender = item.getFrom_user();
        // A null nickname clears the view, since TextView treats null text as empty.
        userView.setText(sender != null ? sender.getNickname() : null);
        // With no create time the time view is cleared, so a recycled row does not show the
        // previous comment's time.
        Number createTime = item.getCreate_time();
        if (createTime != null) {
            long time = createTime.longValue();
            TextView timeView = (TextView) holder.getView(R.id.comment_tv_time);
            View itemView = holder.itemView;
            String timeFormat = itemView.getResources().getString(R.string.post_comment_time_str);
            // The friendly time string fills the single placeholder of the post_comment_time_str
            // template; Arrays.copyOf only copies the one-element argument array.
            String timeText = String.format(timeFormat, Arrays.copyOf(new Object[]{
                    DateUtils.formatFriendlyTime(time, false)}, 1)) ;
            timeView.setText(
                    timeText);
        } else {
            ((TextView) holder.getView(R.id.comment_tv_time)).setText(null);
        }
        TextView contentView = (TextView) holder.getView(R.id.comment_tv_content);
        UserBean targetUser = item.getTarget_user();


        boolean noTarget;
        CharSequence content = targetUser != null ? targetUser.getNickname() : null;
        // noTarget is true when there is no target user or its nickname is null or empty, and the
        // plain comment text is then shown unchanged.
        noTarget = content == null || content.length() == 0;
        String emptyText = "";
        // 找不到对应用户
        if (noTarget) {
            content = item.getContent();
        } else {
            UserBean replyTarget = item.getTarget_user();
            String targetName = replyTarget != null ? replyTarget.getNickname() : null;
            if (targetName == null) {
                targetName = "";
            }

            Object[] replyArgs = new Object[]{targetName, item.getContent() };
            // For target Tom and content hi this yields 回复Tom：hi, which the span below then
            // colours by offset.
            String replyText = String.format("回复%s：%s", Arrays.copyOf(replyArgs, 2));
            SpannableString spannableString = new SpannableString(
                    replyText);

            int color = ContextCompat.getColor(getContext(), R.color.C16);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            UserBean spanTarget = item.getTarget_user();
            String nickname = spanTarget != null ? spanTarget.getNickname() : null;
            if (nickname == null) {
                nickname = emptyText;
            }

            // The span starts after the two-character prefix and covers only the nickname, so for
            // "Tom" it runs from 2 to 5. The nickname is read again with the same null-to-empty
            // rule as targetName, so the range matches the formatted text.
            spannableString.setSpan(foregroundColorSpan, 2, nickname.length() + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content = spannableString;
        }

        // content is either the plain comment text or the spanned reply string, and both go
        // through this one setText.
        contentView.setText(content);
        boolean noMedia;
        PostBean post = item.getPost();

        ArrayList<PostMediaBean> medias = post != null ? post.getMedias() : null;

        // The image view is hidden (GONE) when the post or its media list is missing or
        // empty. Otherwise only the first media entry is shown.
        noMedia = medias == null || medias.isEmpty();

        if (noMedia) {
            ((RoundCornerImageView)holder.getView(R.id.post_iv_img)).setVisibility(View.GONE);
        } else {
            PostBean countPost = item.getPost();

            ArrayList<PostMediaBean> mediaList;
            int mediaCount;
            if (countPost != null && (mediaList = countPost.getMedias()) != null) {
                mediaCount = mediaList.size();
            } else {
                mediaCount = 0;
            }

            if (mediaCount >= 1) {
                RoundCornerImageView img = (RoundCornerImageView)holder.getView(R.id.post_iv_img);
                // VISIBLE is set explicitly because a recycled view may have been hidden by an
                // earlier row without media.
                img.setVisibility(View.VISIBLE);
                PostBean imagePost = item.getPost();
                ArrayList<PostMediaBean> imageMedias;
                PostMediaBean firstMedia;
                if (imagePost != null && (imageMedias = imagePost.getMedias()) != null) {
                    firstMedia = imageMedias.get(0);
                } else {
                    firstMedia = null;
                }
                // The first entry's URL loads as a centre-cropped bitmap, and the error background
                // serves as the placeholder while it loads.
                Glide.with(holder.itemView)
                        .asBitmap() // 强制加载为Bitmap
                        .load(firstMedia != null ? firstMedia.getUrl() : null)
                        .placeholder(R.drawable.chat_img_error_bg)
                        .centerCrop()
                        .into(img);
            } else {
                ((RoundCornerImageView)holder.getView(R.id.post_iv_img)).setVisibility(View.GONE);
            }
        }

        TextView serverView = (TextView) holder.getView(R.id.post_tv_server);

        PostBean serverPost = item.getPost();
        PostServerBean server = serverPost != null ? serverPost.getServer() : null;

        // Server and channel names each fall back to the empty string, so with server A and no
        // channel the label reads A#, and with neither it reads just #.
        String serverName = server != null ? server.getServer_name() : null;
        if (serverName == null) {
            serverName = emptyText;
        }

        PostBean channelPost = item.getPost();
        PostChannelBean channel = channelPost != null ? channelPost.getChannel() : null;

        String name = channel != null ? channel.getChannel_name() : null;
        if (name == null) {
            name = emptyText;
        }

        Object[] serverArgs = new Object[]{
                serverName, name };
        String serverText = String.format("%s#%s", Arrays.copyOf(serverArgs, 2));
        serverView.setText(serverText);
        TextView titleView = (TextView) holder.getView(R.id.post_tv_title);
        PostBean titlePost = item.getPost();
        // A missing post clears the title.
        titleView.setText(titlePost != null ? titlePost.getTitle() : null);

    }
}
