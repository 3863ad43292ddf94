/*
 * Binds a list of users to rows that each show an avatar, a display name and a delete control.
 * Clicks on the delete control go through the base adapter's child-click mechanism. Each row's
 * background is chosen from its position and the list size, so the rows together form one rounded
 * card. The avatar is loaded asynchronously with rounded corners.
 */
package com.obdario.sj.mine.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;
import com.obdario.sj.bean.UserBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import unnamed.DensityUtils;

public final class BanAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public BanAdapter() {
        // Passing null as data leaves the adapter empty until data is supplied; every row inflates
        // this one layout.
        super(R.layout.item_ban_list_user, null);
        // 注册删除按钮的子控件事件
        addChildClickViewIds(new int[]{R.id.ban_tv_del});
    }

    @Override
    public void convert(BaseViewHolder holder, UserBean item) {
        // The position is found from the item in the current data, not from the holder, so it
        // reflects the list as it is when this row binds. With three users, positions 0, 1 and 2
        // get the top shape, the flat colour and the bottom shape.
        int position = getItemPosition(item);
        // The background depends on position. When getData().size() is 1, the row gets the fully rounded shape.
        // Above 1, the first row gets the top shape, the last row the bottom shape, and rows
        // between a flat colour. At 0 or below, no background is set.
        if (getData().size() == 1) {
            ((RelativeLayout)holder.getView(R.id.ban_layout)).setBackground(ContextCompat.getDrawable(getContext(),
                    R.drawable.c10_corner6_bg));
        } else if (getData().size() > 1) {
            if (position == 0) {
                ((RelativeLayout)holder.getView(R.id.ban_layout)).setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.ban_list_top_bg));
            } else if (position == getData().size() - 1) {
                ((RelativeLayout)holder.getView(R.id.ban_layout)).setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.ban_list_bottom_bg));
            } else {
                ((RelativeLayout)holder.getView(R.id.ban_layout)).setBackground(ContextCompat.getDrawable(getContext(),
                        R.color.C10));
            }
        }
        // DensityUtils.dp2px turns the 16 into a pixel radius for the current context, and the
        // oval drawable shows until the icon arrives.
        Glide.with(holder.itemView)
                .load(item.getIcon())
                .apply(
                        // 应用圆角变换
                        RequestOptions.bitmapTransform(
                                new RoundedCorners(DensityUtils.dp2px(holder.itemView.getContext(), 16F))
                        )
                )
                .placeholder(R.drawable.c9_oval_bg)
                .into((ImageView) holder.getView(R.id.ban_iv_icon));
        // The label uses the show_name field, not the nickname.
        holder.setText(R.id.ban_tv_name, item.getShow_name());
    }
}
