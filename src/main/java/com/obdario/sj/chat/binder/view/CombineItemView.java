/*
 * Renders a ZMCombineMessage as a card: bindMessage sets a title from the target name, hands the
 * message list to a RecyclerView through one adapter created with the view, sets a fixed
 * description and loads the target icon at the icon view's size. Child views are found by id once
 * and kept in a map built on first use.
 */
package com.obdario.sj.chat.binder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdario.sj.R;
import com.obdario.sj.chat.adapter.CombineItemAdapter;
import com.obdario.sj.im.messageType.ZMCombineMessage;

import java.util.Collection;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DensityUtils;
import unnamed.UrlUtils;
import unnamed.ViewIds;
import unnamed.a42;
import unnamed.bl;
import unnamed.qn;

public final class CombineItemView extends FrameLayout {
    /**
     * Id-to-view map, created lazily; a null lookup is stored but reads back as a miss, so absent
     * ids are searched again.
     */
    public HashMap viewCache;
    public final String tag;
    public final CombineItemAdapter adapter;

    // Default-argument constructor: bit 2 of the mask drops the AttributeSet.
    public CombineItemView(Context context, AttributeSet attributeSet, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }

    /**
     * With a null message only the description is set; the title, list and icon keep what an
     * earlier bind set.
     */
    public final void bindMessage(ZMCombineMessage zMCombineMessage) {
        if (zMCombineMessage != null) {
            TextView textView2 = (TextView) findCachedView(ViewIds.title);
            if (textView2 != null) {
                textView2.setText("#" + zMCombineMessage.getTargetName() + "的聊天记录");
            }
            RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.list);
            if (recyclerView != null) {
                // The same adapter is reattached on each bind, and its data is then replaced with
                // the message's list.
                recyclerView.setAdapter(adapter);
            }
            adapter.setData((Collection) zMCombineMessage.getList());
        }
        TextView desc = (TextView) findCachedView(ViewIds.desc);
        // desc is used without a null check, so the inflated layout must contain it.
        desc.setText("聊天记录");
        if (zMCombineMessage != null) {
            String targetIcon = zMCombineMessage.getTargetIcon();
            if (targetIcon != null) {
                UrlUtils urlUtils = UrlUtils.INSTANCE;
                ImageView iv_icon = (ImageView) findCachedView(ViewIds.iv_icon);
                // The request is sized from the icon's current width and height, which are 0 until
                // it has been laid out.
                int width = iv_icon.getWidth();
                ImageView iv_icon2 = (ImageView) findCachedView(ViewIds.iv_icon);
                String buildResizedUrl = urlUtils.buildResizedUrl(targetIcon, width, iv_icon2.getHeight(), 100);
                a42.a(getContext()).a(buildResizedUrl).c(R.drawable.c9_oval_bg).a(R.drawable.c9_oval_bg)
                        .a(qn.b(new bl(DensityUtils.dpToPx(getContext(), 7.5f)))).a((ImageView) findCachedView(ViewIds.iv_icon));
            }
        }
    }

    public final CombineItemAdapter getMAdapter() {
        return this.adapter;
    }

    public final void setMessage(ZMCombineMessage zMCombineMessage) {
        bindMessage(zMCombineMessage);
    }

    public CombineItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tag = "CombineItemView";
        this.adapter = new CombineItemAdapter();
        // Inflating into this view itself is what lets findCachedView find the children by id.
        LayoutInflater.from(context).inflate(R.layout.layout_combine_view, this, true);
    }

    public CombineItemView(Context context) {
        this(context, null, 2, null);
    }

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
