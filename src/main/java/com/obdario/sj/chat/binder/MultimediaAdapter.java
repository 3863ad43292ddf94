/*
 * Binds media file items into list cells: each cell loads the item's thumbnail, and non-image
 * items also show a play icon and a formatted duration.
 */
package com.obdario.sj.chat.binder;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import com.obdario.sj.im.data.MediaFileBean;

import unnamed.DateUtils;
import unnamed.MultimediaCardProvider;

public final class MultimediaAdapter extends BaseQuickAdapter<MediaFileBean, BaseViewHolder> {
    public MultimediaAdapter(int i) {
        // The int becomes the cell layout; the initial list is null, so items are supplied later.
        super(i, null);
    }

    @Override
    public void convert(BaseViewHolder holder, MediaFileBean item) {
        MultimediaCardProvider.imageLoader.load(item, (ImageView) holder.getView(R.id.image), true);
        // Images (type "i") hide the play icon and the duration label.
        boolean isImage = "i".equals(item.getType());
        holder.setVisible(R.id.iv_play, !isImage);
        holder.setVisible(R.id.duration, !isImage);
        Long duration = item.getDuration();
        // A null duration is formatted as 0; the text is set for images too, where the label stays
        // hidden.
        holder.setText(R.id.duration, DateUtils.formatDuration(duration != null ? duration.longValue() : 0L));
    }
}
