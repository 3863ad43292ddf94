/*
 * Binds template categories: each row shows the category title and loads the category icon through
 * Glide with rounded corners and a placeholder.
 */
package com.obdario.sj.server.template.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.obdario.sj.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import unnamed.DensityUtils;

public final

class CreateServerWithTemplateAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<com.obdario.sj.bean.server.TemplateCategoryBean, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
  
  /**
   * The caller supplies the layout id, and the adapter starts with null data, so items must be
   * supplied later through the base adapter.
   */
  public CreateServerWithTemplateAdapter(int item_layout) {
    super(item_layout, null);
  }
  
  @java.lang.Override
  public void convert(@org.jetbrains.annotations.NotNull
  com.chad.library.adapter.base.viewholder.BaseViewHolder holder, @org.jetbrains.annotations.NotNull
  com.obdario.sj.bean.server.TemplateCategoryBean item) {
    holder.setText(R.id.title, item.getTitle());
    RequestBuilder<Drawable> request = Glide.with(holder.itemView).load(item.getIcon());
    View itemView = holder.itemView;
    // 16dp 圆角
    int radius = DensityUtils.dp2px(itemView.getContext(), 16.0F);
    request.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
            .placeholder(R.drawable.search_group_icon_default)
            .into((ImageView) holder.getView(R.id.image));
  }
}
