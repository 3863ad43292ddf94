/*
 * Shows a post's media as fixed-size rounded thumbnails, either one wide image or columns a third
 * of the width, with a play icon on videos. setSingleMode must be called before binding, because
 * it fills the width and height given to every bound image view. Each image loads twice: first a
 * plain load into a custom target, then, once that lands, a bitmap load with per-corner rounding
 * that uses the first result as its placeholder.
 */
package com.obdario.sj.post.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import com.obdario.sj.bean.post.PostMediaBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import unnamed.AppContextHolder;
import unnamed.ChatCardRegistry;
import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.PartialCornerTransform;

public final class PostListImageAdapter extends BaseQuickAdapter<PostMediaBean, BaseViewHolder> {

    public boolean singleMode;

    public final int screenWidth;

    /**
     * Both size fields stay 0 until setSingleMode runs.
     */
    public int itemWidth;

    public int itemHeight;

    public PostListImageAdapter() {
        super(R.layout.item_post_list_media, null);
        this.screenWidth = ChatCardRegistry.screenWidth(AppContextHolder.get());
        new Logger(PostListImageAdapter.class.getSimpleName());
    }

    @Override
    public void convert(BaseViewHolder holder, PostMediaBean item) {
        int position = holder.getLayoutPosition();
        ViewGroup.LayoutParams layoutParams = ((ImageView)holder.getView(R.id.media_iv_src)).getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        PartialCornerTransform transformation = new PartialCornerTransform(this.getContext(), DensityUtils.dpToPx(this.getContext(), 4.0F));   // 4dp 圆角

        // The first and third flags are false at position 0; the second and fourth are false in
        // single mode or on the last item.
        transformation.setCorners(position != 0,
                !this.singleMode && position != this.getItemCount() - 1,
                position != 0,
                !this.singleMode && position != this.getItemCount() - 1);
        RequestBuilder<Drawable> builder = Glide.with(this.getContext())
                .load(item.getUrl())
                .placeholder(R.drawable.chat_img_error_bg);
        ImageView ivBound = (ImageView)holder.getView(R.id.media_iv_src);
        // The previous target is kept in the view's tag and cleared first, so a recycled view does
        // not receive a late result for the item it showed before.
        Object previousTarget = ivBound.getTag(R.id.media_iv_src);
        if (previousTarget instanceof CustomTarget) {
            Glide.with(this.getContext()).clear((CustomTarget<?>)previousTarget);
        }
        ivBound.setTag(R.id.media_iv_src, builder.into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                ImageView ivSrc = (ImageView)holder.getView(R.id.media_iv_src);
                // The width and height were written into the existing layout params, and this call
                // makes the view lay out with them.
                ivSrc.requestLayout();
                // 以已加载的图片作为占位，再按圆角重新加载位图
                Glide.with(PostListImageAdapter.this.getContext())
                        .asBitmap()
                        .skipMemoryCache(true)
                        .load(item.getUrl())
                        .placeholder(resource)
                        .transform(transformation)
                        .into(ivSrc);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        }));

        ((ImageView)holder.getView(R.id.media_iv_play)).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);

    }

    public final void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        if (singleMode) {
            // With a 1080px screen and 144px for 48dp, the width is 936 and the height is 936/16*9
            // = 58*9 = 522, because integer division drops the remainder before the multiply.
            this.itemWidth = this.screenWidth - DensityUtils.dpToPx(AppContextHolder.get(), 48.0F);
            this.itemHeight = this.itemWidth / 16 * 9;
        } else {
            // With 1080px and 153px for 51dp, the width is 927/3 = 309 and the height is 309/4*3 =
            // 77*3 = 231.
            this.itemWidth = (this.screenWidth - DensityUtils.dpToPx(AppContextHolder.get(), 51.0F)) / 3;
            this.itemHeight = this.itemWidth / 4 * 3;
        }

    }
}
