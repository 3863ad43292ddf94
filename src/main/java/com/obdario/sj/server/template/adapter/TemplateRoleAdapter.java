/*
 * Lists template roles, showing each role's name, its description and a circle filled with the
 * role's colour.
 */
package com.obdario.sj.server.template.adapter;

import android.graphics.Color;

import com.obdario.sj.R;
import com.obdario.sj.widget.RoundImageView;

public final
class TemplateRoleAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<com.obdario.sj.bean.server.TemplateRoleBean, com.chad.library.adapter.base.viewholder.BaseViewHolder> {

    public TemplateRoleAdapter(int item_role) {
        super(item_role, null);
    }

    @java.lang.Override
    public void convert(@org.jetbrains.annotations.NotNull
    com.chad.library.adapter.base.viewholder.BaseViewHolder holder, @org.jetbrains.annotations.NotNull
    com.obdario.sj.bean.server.TemplateRoleBean item) {
        holder.setText(R.id.title, item.getClass_name());
        holder.setText(R.id.description, item.getClass_describe());
        RoundImageView colorView = (RoundImageView) holder.getView(R.id.color_img);
        int color;
        try {
            // Example: "#FF5722" parses normally, while a malformed value throws. Because
            // Throwable is caught, any such failure prints the stack trace and the circle falls
            // back to red instead of the bind failing.
            color = Color.parseColor(item.getClass_color());
        } catch (Throwable e) {
            e.printStackTrace();
            // 颜色解析失败时使用红色
            color = Color.RED;
        }
        colorView.setCircleBackgroundColor(color);
    }

    @java.lang.Override
    public int getItemViewType(int position) {
        // Every row reports the constant view type 14.
        return 14;
    }
}
