package com.obdario.sj.chat.binder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class ChatLoadingView extends LinearLayout {
    public ChatLoadingView(Context context) {
        super(context);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height. Orientation 1 is VERTICAL.
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        setOrientation(1);
        int i = 0;
        // The counter rises before the test, so this adds eight rows (i = 1 through 8).
        do {
            i++;
            addView(new ChatLoadingItem(getContext()));
        } while (i <= 7);
    }

    public ChatLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        setOrientation(1);
        int i = 0;
        do {
            i++;
            addView(new ChatLoadingItem(getContext()));
        } while (i <= 7);
    }

    public ChatLoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        setOrientation(1);
        int i2 = 0;
        do {
            i2++;
            addView(new ChatLoadingItem(getContext()));
        } while (i2 <= 7);
    }
}
