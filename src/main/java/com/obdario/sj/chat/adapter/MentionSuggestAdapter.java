/*
 * Multi-type adapter for mention suggestions with five row kinds, divider, user, role, all and
 * channel, matching their layout names. The keyword field is shared state that highlightText reads
 * at bind time. After setKeyword, rows already on screen pick up the new highlighting only when
 * the caller refreshes the list. User titles, user descriptions and channel titles are
 * highlighted; role titles get a parsed color, and divider titles switch between a selected bold
 * style and a plain style.
 */
package com.obdario.sj.chat.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdario.sj.R;

import com.bumptech.glide.Glide;

import unnamed.HighlightUtils;
import unnamed.MentionItem;

public final class MentionSuggestAdapter extends BaseMultiItemQuickAdapter<MentionItem, BaseViewHolder> {

    /**
     * A null or empty value turns highlighting off; any other value is passed to HighlightUtils
     * along with each text.
     */
    public String keyword;

    public final String getKeyword() {
        return this.keyword;
    }

    public MentionSuggestAdapter() {
        super(null);
        addItemType(1, R.layout.item_suggest_mention_divider);
        addItemType(2, R.layout.item_suggest_mention_user);
        addItemType(3, R.layout.item_suggest_mention_role);
        addItemType(4, R.layout.item_suggest_mention_all);
        addItemType(5, R.layout.item_suggest_mention_channel);
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, MentionItem mentionSuggestEntity) {
        switch (mentionSuggestEntity.getItemType()) {
            case 1:
                TextView dividerTitle = (TextView) baseViewHolder.getView(R.id.mention_title);
                dividerTitle.setText(mentionSuggestEntity.getTitle());
                // Both branches reset selection and typeface because rows are recycled; otherwise
                // a reused row would stay bold.
                if (mentionSuggestEntity.isSelected()) {
                    dividerTitle.setSelected(true);
                    dividerTitle.setTypeface(null, Typeface.BOLD);
                    return;
                }
                dividerTitle.setSelected(false);
                dividerTitle.setTypeface(null, Typeface.NORMAL);
                return;
            case 2:
                TextView userTitle = (TextView) baseViewHolder.getView(R.id.mention_title);
                TextView userDesc = (TextView) baseViewHolder.getView(R.id.mention_desc);
                // Glide is tied to the row view and center-crops the avatar.
                Glide.with(baseViewHolder.itemView).load(mentionSuggestEntity.getAvatarUrl()).centerCrop().into((ImageView) baseViewHolder.getView(R.id.mention_iv));
                highlightText(userTitle, mentionSuggestEntity.getTitle());
                highlightText(userDesc, mentionSuggestEntity.getDesc());
                return;
            case 3:
                TextView roleTitle = (TextView) baseViewHolder.getView(R.id.mention_title);
                roleTitle.setText(mentionSuggestEntity.getTitle());
                int color;
                // The color falls back to C1 when the string is null and also when parsing fails;
                // Color.parseColor throws on malformed input such as "#12", and the catch turns
                // that into the same fallback.
                try {
                    String colorString = mentionSuggestEntity.getColorString();
                    color = colorString != null ? Color.parseColor(colorString) : getContext().getResources().getColor(R.color.C1);
                } catch (Exception e) {
                    color = getContext().getResources().getColor(R.color.C1);
                }
                roleTitle.setTextColor(color);
                return;
            case 4:
                ((TextView) baseViewHolder.getView(R.id.mention_title)).setText(mentionSuggestEntity.getTitle());
                return;
            case 5:
                ((ImageView) baseViewHolder.getView(R.id.mention_iv)).setImageResource(mentionSuggestEntity.getIconRes());
                TextView channelTitle = (TextView) baseViewHolder.getView(R.id.mention_title);
                highlightText(channelTitle, mentionSuggestEntity.getTitle());
                return;
            // Any other type binds nothing.
            default:
                return;
        }
    }

    /**
     * The matched part is drawn in color C15; with no keyword the text is set plain, which also
     * clears highlighting left on a recycled row.
     */
    public final void highlightText(TextView textView, String text) {
        if (!TextUtils.isEmpty(this.keyword)) {
            textView.setText(HighlightUtils.highlight(text, this.keyword, getContext().getResources().getColor(R.color.C15)));
        } else {
            textView.setText(text);
        }
    }
}
