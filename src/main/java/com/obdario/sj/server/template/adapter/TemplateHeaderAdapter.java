/*
 * Shows header strings on the template screen by writing each string into the template_header text
 * view of the layout passed to the constructor.
 */
package com.obdario.sj.server.template.adapter;

import com.obdario.sj.R;

public final
class TemplateHeaderAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<java.lang.String, com.chad.library.adapter.base.viewholder.BaseViewHolder> {

    public TemplateHeaderAdapter(int HEADER, @org.jetbrains.annotations.Nullable
    java.util.List<java.lang.String> data) {
        super(HEADER, data);
    }

    @java.lang.Override
    public void convert(@org.jetbrains.annotations.NotNull
    com.chad.library.adapter.base.viewholder.BaseViewHolder holder, @org.jetbrains.annotations.NotNull
    java.lang.String item) {
        holder.setText(R.id.template_header, item);
    }

    @java.lang.Override
    public int getItemViewType(int position) {
        // Every position reports view type 13, which keeps these rows apart from types 11, 12 and
        // 14 used by the other template adapters here.
        return 13;
    }
}
