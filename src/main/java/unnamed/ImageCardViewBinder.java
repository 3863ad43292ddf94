/*
 * Binds a chat image message to a list row: it sizes the image view from the attached file's
 * dimensions, runs the base chat-item binding, then loads the thumbnail and, once it arrives, the
 * full image with the thumbnail as placeholder. The full image comes from the remote URI, or the
 * local URI when none is set. A view tag holding the thumbnail URI string ties the row to its
 * item, so callbacks arriving after the row is rebound are dropped.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.im.entity.ImageCard;
import com.obdario.sj.im.entity.MediaFile;
import com.obdario.sj.im.entity.MessageContentExtra;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageCardViewBinder extends ChatItemBinder<ImageCard> {

    public ImageCardViewBinder(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        ChatCardRegistry.initialize(AppContextHolder.getContext());
        ChatCardRegistry.registerCards(AppContextHolder.getContext());
        // The image view is registered for both click and long-click callbacks; clicks are handled
        // in onChildClick.
        this.setChildClickViewIds(new int[]{com.obdario.sj.R.id.iv_content});
        this.setChildLongClickViewIds(new int[]{com.obdario.sj.R.id.iv_content});
    }

    @Override
    public void convert(BaseViewHolder holder, final ImageCard data) {
        Logger logger = this.getLogger();
        Message message = data.getMessage();
        // Slot 0 holds the message's extra and slot 1 the content's, either null when its source
        // is missing.
        Object[] extras = new Object[]{message != null ? message.getExtra() : null, null};
        MessageContent messageContent = data.getMessageContent();
        extras[1] = messageContent != null ? messageContent.getExtra() : null;
        logger.log(extras);

        // Failures in reference binding, sizing or the base binding are printed and logged, and
        // the image loading below still runs.
        try {
            this.bindReferMessage(holder, data.getReferMsg(), data.getMessage());
            MessageContentExtra contentExtra = data.getContentExtrasBean();
            if (contentExtra != null) {
                MediaFile mediaFile = contentExtra.getFile();
                if (mediaFile != null) {
                    // The size is set only when both the content extra and its file are present.
                    ImageSize itemSize = MediaFile.Companion.getDisplaySize(mediaFile.getWidth(), mediaFile.getHeight());
                    ViewHolderUtilsKt.setViewSize(holder, com.obdario.sj.R.id.iv_content, itemSize.getWidth(), itemSize.getHeight());
                }
            }

            super.convert(holder, data);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.getLogger().log(new Object[]{exception.getMessage()});
        }
        Uri thumUri = null;
        ImageMessage imageMessage = data.getMessageContent();
        Uri uri;
        if (imageMessage != null) {
            uri = imageMessage.getRemoteUri();
        } else {
            uri = null;
        }
        // The remote URI is preferred; the local URI is the fallback, and both absent leaves
        // remoteUri null.
        if (uri == null) {
            imageMessage = data.getMessageContent();
            if (imageMessage != null) {
                uri = imageMessage.getLocalUri();
            } else {
                uri = null;
            }
        }
        final Uri remoteUri = uri;

        imageMessage = data.getMessageContent();
        if (imageMessage != null) {
            thumUri = imageMessage.getThumUri();
        }

        final Uri thumbnailUri = thumUri;
        // The tag records which thumbnail this row shows; the callbacks compare it to detect that
        // the holder was rebound meanwhile.
        this.setViewTag(holder, com.obdario.sj.R.id.iv_content, thumbnailUri != null ? thumbnailUri.toString() : null);
        // The thumbnail goes to a custom target rather than the view, so the result can be checked
        // against the tag before use.
        Glide.with(this.getContext()).load(thumbnailUri).transform(new CenterCrop()).error(com.obdario.sj.R.drawable.chat_img_error_bg).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (ImageCardViewBinder.this.checkViewTag(holder, com.obdario.sj.R.id.iv_content, thumbnailUri != null ? thumbnailUri.toString() : null)) {
                    ImageView ivContent = (ImageView)holder.getView(com.obdario.sj.R.id.iv_content);
                    ivContent.requestLayout();
                    // The thumbnail is the placeholder, so it stays visible until the full image
                    // replaces it.
                    Glide.with(ImageCardViewBinder.this.getContext()).load(remoteUri).placeholder(resource).transform(new CenterCrop()).into(ivContent);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // If the thumbnail fails, the full image is loaded straight into the view. A null
                // thumbnail (a received image has none) fails at once, while the holder is still
                // this item's.
                if (thumbnailUri == null || ImageCardViewBinder.this.checkViewTag(holder, com.obdario.sj.R.id.iv_content, thumbnailUri.toString())) {
                    Glide.with(ImageCardViewBinder.this.getContext()).load(remoteUri).transform(new CenterCrop()).into((ImageView)holder.getView(com.obdario.sj.R.id.iv_content));
                }
            }

            // The drawable is only passed on as a placeholder and kept in no field, so nothing
            // needs releasing.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void onChildClick(BaseViewHolder holder, View view, ImageCard data, int position) {
        if (view.getId() == com.obdario.sj.R.id.iv_content) {
            this.previewImages(holder, view, data, 0, position);
        }

    }

    @Override
    public int getLayoutResId() {
        return com.obdario.sj.R.layout.item_image_card;
    }


}
