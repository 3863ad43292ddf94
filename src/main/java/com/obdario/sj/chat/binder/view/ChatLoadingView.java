/*
 * Stacks placeholder chat rows in a vertical, full-width, content-height column for a loading
 * state; each of the three constructors sets the same layout and adds the same rows.
 */
package com.obdario.sj.chat.binder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class ChatLoadingView extends LinearLayout {
    public ChatLoadingView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        int i = 0;
        // The counter rises before the check, so rows are added for i = 1 through 8: after the
        // eighth, 8 <= 7 fails and the loop ends, giving 8 rows.
        do {
            i++;
            // Each row is a new ChatLoadingItem with its own random widths.
            addView(new ChatLoadingItem(getContext()));
        } while (i <= 7);
    }

    public ChatLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        int i = 0;
        do {
            i++;
            addView(new ChatLoadingItem(getContext()));
        } while (i <= 7);
    }

    public ChatLoadingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        int i = 0;
        do {
            i++;
            addView(new ChatLoadingItem(getContext()));
        } while (i <= 7);
    }
}
