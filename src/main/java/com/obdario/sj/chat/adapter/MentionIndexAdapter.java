package com.obdario.sj.chat.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;

import unnamed.BooleanCallback;
import unnamed.MentionIndexEntity;
import unnamed.Unit;

/**
 * Single-layout list that shows each entry's name in the title view of item_mention_index.
 */
public final class MentionIndexAdapter extends BaseQuickAdapter<MentionIndexEntity, BaseViewHolder> {

    public MentionIndexAdapter() {
        super(R.layout.item_mention_index, null, 2, null);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void convert(BaseViewHolder baseViewHolder, MentionIndexEntity mentionIndexEntity) {
        ((TextView) baseViewHolder.getView(R.id.title)).setText(mentionIndexEntity.getName());
    }

    public final void setOnIndexSelected(BooleanCallback<? super Integer, Unit> block) {
    }
}
