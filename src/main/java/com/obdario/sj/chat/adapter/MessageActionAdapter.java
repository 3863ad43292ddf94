/*
 * Single-layout adapter that shows each ActionEntity as a row with its name as text and its icon
 * as an image resource.
 */
package com.obdario.sj.chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;

import unnamed.ActionEntity;

public final class MessageActionAdapter extends BaseQuickAdapter<ActionEntity, BaseViewHolder> {

    public MessageActionAdapter() {
        super(R.layout.item_message_action);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, ActionEntity actionEntity) {
        // setText returns the holder, which lets setImageResource chain onto it.
        baseViewHolder.setText(R.id.tv_action_name, actionEntity.getName()).setImageResource(R.id.iv_action_icon, actionEntity.getIcon());
    }
}
