/*
 * Single-layout list adapter that shows each MentionIndexItem's name in the title view of
 * item_mention_index.
 */
package com.obdario.sj.chat.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.MentionIndexItem;

public final class MentionIndexAdapter extends BaseQuickAdapter<MentionIndexItem, BaseViewHolder> {

    public MentionIndexAdapter() {
        // Every row uses this one layout, so no item types are registered.
        super(R.layout.item_mention_index);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void convert(BaseViewHolder baseViewHolder, MentionIndexItem mentionIndexEntity) {
        ((TextView) baseViewHolder.getView(R.id.title)).setText(mentionIndexEntity.getName());
    }

    public final void setOnIndexSelected(Function1<? super Integer, Unit> block) {
    }
}
