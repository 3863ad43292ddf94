/*
 * Renders a lucky-draw result card from a message's extra data: a title, content text, a list of
 * result entries and an optional description. bindMessage does all the work, and showResult and
 * setMessage simply forward to it. Child views come from an id-to-view map that fills on first
 * lookup.
 */
package com.obdario.sj.chat.binder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.chat.adapter.LuckDrawResultItemAdapter;
import com.obdario.sj.im.entity.LuckDrawItems;
import com.obdario.sj.im.entity.LuckDrawResultItem;
import com.obdario.sj.im.entity.MessageContentExtra;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ViewIds;

public final class LuckDrawChannelResultView extends FrameLayout {
    /**
     * Created on the first findCachedView call and kept for the view's lifetime.
     */
    public HashMap viewCache;
    public final String tag;

    // Default-argument constructor: bit 2 of the mask drops the AttributeSet.
    public LuckDrawChannelResultView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public final void bindMessage(MessageContentExtra extra, Message message) {
        // extra must be non-null; when it carries no draw items the method returns before touching
        // any view, so the card keeps its previous contents.
        LuckDrawItems item = extra.getLuck_draw_items();
        if (item == null) {
            return;
        }
        TextView titleView = (TextView) findCachedView(ViewIds.title);
        if (titleView != null) {
            titleView.setText(item.getTitle());
        }
        TextView contentView = (TextView) findCachedView(ViewIds.content);
        if (contentView != null) {
            contentView.setText(item.getContent());
        }
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.list);
        if (recyclerView != null) {
            // A new adapter is built on every bind, so entries from an earlier message never carry
            // over.
            LuckDrawResultItemAdapter luckDrawResultItemAdapter = new LuckDrawResultItemAdapter();
            luckDrawResultItemAdapter.getItems().clear();
            List<LuckDrawResultItem> items = item.getItems();
            // If items is null the adapter stays empty but is still attached below, which clears
            // any earlier list.
            if (items != null) {
                luckDrawResultItemAdapter.getItems().addAll(items);
                luckDrawResultItemAdapter.notifyDataSetChanged();
            }
            recyclerView.setAdapter(luckDrawResultItemAdapter);
        }
        // desc is shown with moreContent whenever that is non-null, even if empty, and is hidden
        // otherwise.
        LuckDrawItems itemForDesc = extra.getLuck_draw_items();
        if (itemForDesc != null) {
            String moreContent = itemForDesc.getMore_content();
            if (moreContent != null) {
                TextView descTextView = (TextView) findCachedView(ViewIds.desc);
                if (descTextView != null) {
                    descTextView.setText(moreContent);
                }
                TextView descToShow = (TextView) findCachedView(ViewIds.desc);
                if (descToShow != null) {
                    descToShow.setVisibility(View.VISIBLE);
                }
                // Returning here skips the hide step below, so a shown description is not hidden
                // again in the same bind.
                return;
            }
        }
        TextView descToHide = (TextView) findCachedView(ViewIds.desc);
        if (descToHide != null) {
            descToHide.setVisibility(View.GONE);
        }
    }

    /** The lucky-draw result card's name for bindMessage. */
    public final void showResult(MessageContentExtra messageContentExtra, Message message) {
        bindMessage(messageContentExtra, message);
    }

    public final void setMessage(MessageContentExtra messageContentExtra, Message message) {
        bindMessage(messageContentExtra, message);
    }

    public LuckDrawChannelResultView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tag = "LuckDrawChannelResultVi";
        // Inflating into this view is what lets findCachedView reach the card's children by id.
        LayoutInflater.from(context).inflate(R.layout.layout_luckdraw_channel_result, this, true);
    }

    public LuckDrawChannelResultView(Context context) {
        // Mask 2 makes the four-argument constructor pass a null AttributeSet.
        this(context, null, 2, null);
    }

    /**
     * On a miss this searches the view tree with findViewById and caches the result; a null result
     * reads back as a miss, so an absent id is searched each call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
