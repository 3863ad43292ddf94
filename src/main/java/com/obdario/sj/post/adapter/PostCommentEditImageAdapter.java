/*
 * Shows locally picked media as thumbnails, each with a close control that removes that entry from
 * the adapter's data.
 */
package com.obdario.sj.post.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.obdario.sj.R;

import com.bumptech.glide.Glide;

public final class PostCommentEditImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    /**
     * The caller supplies the row layout, which must contain views with the ids image and close.
     */
    public PostCommentEditImageAdapter(int layoutResId) {
        super(layoutResId, null);

    }

    @Override
    public void convert(BaseViewHolder holder, LocalMedia item) {
        Glide.with(getContext())
                .load(item.getPath())
                .into((ImageView)holder.getView(R.id.image));
        // The listener is set again on each bind and captures the item itself rather than a
        // position, so removal targets that entry even after earlier rows were removed.
        holder.getView(R.id.close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // 点击关闭按钮时移除该图片
                        PostCommentEditImageAdapter.this.remove(item);
                    }

                });
    }
}
