/*
 * Multi-type list adapter that maps each item's reported type to one of three row layouts and
 * binds it. Emoji rows and action rows show an image resource, and header rows show a title. No
 * initial data is passed in, and all three types are registered in the constructor before any row
 * is created. Taps on the emoji and action image views are registered as child clicks, so they
 * reach the adapter's child-click listener.
 */
package com.obdario.sj.chat.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;

import unnamed.EmojiEntity;
import unnamed.EmojiHeaderEntity;
import unnamed.ListItem;
import unnamed.SwitchActionEntity;

public final class EmojiAdapter extends BaseMultiItemQuickAdapter<ListItem, BaseViewHolder> {

    private static final int ITEM_TYPE_ACTION = 2;
    private static final int ITEM_TYPE_EMOJI = 1;
    private static final int ITEM_TYPE_HEADER = 3;

    static {
        new Companion();
    }

    public static final class Companion {
        public Companion() {
        }
    }

    public EmojiAdapter() {
        super(null);
        addItemType(ITEM_TYPE_EMOJI, R.layout.item_emoji);
        addItemType(ITEM_TYPE_ACTION, R.layout.item_switch_action);
        addItemType(ITEM_TYPE_HEADER, R.layout.item_emoji_header);
        // Only these two image views report child clicks; header rows have none.
        addChildClickViewIds(new int[]{R.id.iv_emoji, R.id.iv_action});
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, ListItem listItem) {
        int itemType = listItem.getItemType();
        // Types 1 and 2 are cast without a check, so an item reporting those types must be an
        // EmojiEntity or SwitchActionEntity. Anything else throws ClassCastException.
        if (itemType == ITEM_TYPE_EMOJI) {
            // getType supplies a drawable resource id here, passed straight to setImageResource.
            baseViewHolder.setImageResource(R.id.iv_emoji, ((EmojiEntity) listItem).getType());
        } else if (itemType == ITEM_TYPE_ACTION) {
            baseViewHolder.setImageResource(R.id.iv_action, ((SwitchActionEntity) listItem).getIcon());
        } else if (itemType == ITEM_TYPE_HEADER) {
            // The header type is checked with instanceof, so a mismatched item leaves the title
            // text untouched instead of throwing.
            EmojiHeaderEntity emojiHeaderEntity = listItem instanceof EmojiHeaderEntity ? (EmojiHeaderEntity) listItem : null;
            if (emojiHeaderEntity != null) {
                baseViewHolder.setText(R.id.header_title_tv, emojiHeaderEntity.getTitle());
            }
        }
    }
}
