/*
 * Builds one placeholder chat row: it inflates the row layout into itself, then gives the name and
 * message bars random widths so each instance differs.
 */
package com.obdario.sj.chat.binder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdario.sj.R;

import unnamed.DensityUtils;

public final class ChatLoadingItem extends RelativeLayout {
    // Random widths make the placeholder rows look like varied messages.
    public ChatLoadingItem(Context context) {
        super(context);
        // Inflation must come first, because the next two lines look up the name and message views
        // that it adds.
        LayoutInflater.from(getContext()).inflate(R.layout.item_chat_loading, this, true);
        // Math.random() lies in [0, 1), so the name bar is 36.5 to just under 75.5 dp; a draw of
        // 0.5 gives 19.5 + 36.5 = 56 dp before conversion to pixels.
        findViewById(R.id.name).getLayoutParams().width = DensityUtils.dpToPx((float) (Math.random() * 39) + 36.5f);
        // The message bar is 44.5 to just under 284.5 dp; a draw of 0.25 gives 60 + 44.5 = 104.5
        // dp.
        findViewById(R.id.message).getLayoutParams().width = DensityUtils.dpToPx((float) (Math.random() * 240) + 44.5f);
    }

    public ChatLoadingItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(getContext()).inflate(R.layout.item_chat_loading, this, true);
        findViewById(R.id.name).getLayoutParams().width = DensityUtils.dpToPx((float) (Math.random() * 39) + 36.5f);
        findViewById(R.id.message).getLayoutParams().width = DensityUtils.dpToPx((float) (Math.random() * 240) + 44.5f);
    }

    public ChatLoadingItem(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        LayoutInflater.from(getContext()).inflate(R.layout.item_chat_loading, this, true);
        findViewById(R.id.name).getLayoutParams().width = DensityUtils.dpToPx((float) (Math.random() * 39) + 36.5f);
        findViewById(R.id.message).getLayoutParams().width = DensityUtils.dpToPx((float) (Math.random() * 240) + 44.5f);
    }
}
