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
    public HashMap viewCache;
    public final String tag;

    // Default-argument constructor: bit 2 of the mask drops the AttributeSet.
    public LuckDrawChannelResultView(Context context, AttributeSet attributeSet, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }

    /**
     * extra must not be null. Without luck-draw items nothing is touched, so the view keeps any
     * earlier binding.
     */
    public final void bindMessage(MessageContentExtra extra, Message message) {
        LuckDrawItems item = extra.getLuck_draw_items();
        if (item == null) {
            return;
        }
        TextView textView = (TextView) findCachedView(ViewIds.title);
        if (textView != null) {
            textView.setText(item.getTitle());
        }
        TextView textView2 = (TextView) findCachedView(ViewIds.content);
        if (textView2 != null) {
            textView2.setText(item.getContent());
        }
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.list);
        if (recyclerView != null) {
            // This builds a fresh adapter for each bind. A null item list leaves it empty, and it
            // is still attached.
            LuckDrawResultItemAdapter luckDrawResultItemAdapter = new LuckDrawResultItemAdapter();
            luckDrawResultItemAdapter.getItems().clear();
            List<LuckDrawResultItem> items = item.getItems();
            if (items != null) {
                luckDrawResultItemAdapter.getItems().addAll(items);
                luckDrawResultItemAdapter.notifyDataSetChanged();
            }
            recyclerView.setAdapter(luckDrawResultItemAdapter);
        }
        // desc is shown with more_content whenever that is non-null, even if empty, and is hidden
        // otherwise.
        LuckDrawItems item2 = extra.getLuck_draw_items();
        if (item2 != null) {
            String more_content = item2.getMore_content();
            if (more_content != null) {
                TextView textView3 = (TextView) findCachedView(ViewIds.desc);
                if (textView3 != null) {
                    textView3.setText(more_content);
                }
                TextView textView4 = (TextView) findCachedView(ViewIds.desc);
                if (textView4 != null) {
                    textView4.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        TextView textView5 = (TextView) findCachedView(ViewIds.desc);
        if (textView5 != null) {
            textView5.setVisibility(View.GONE);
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
        // The tag is 23 characters, within the log-tag length limit of older Android releases.
        this.tag = "LuckDrawChannelResultVi";
        LayoutInflater.from(context).inflate(R.layout.layout_luckdraw_channel_result, this, true);
    }

    public LuckDrawChannelResultView(Context context) {
        // Mask 2 makes the delegate pass a null AttributeSet.
        this(context, null, 2, null);
    }

    /**
     * Found views stay cached for the life of this view. A missing id is stored as null and
     * searched again on the next call.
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
