/*
 * Fully transparent view that catches taps and hands them to the shared MaskClickListener, which
 * closes the voice action window and then the mask. Every constructor funnels into the
 * three-argument one that sets this up.
 */
package com.obdario.sj.voice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MaskWindow extends View {
    public MaskWindow(Context context) {
        // Mask 6 sets bits 2 and 4, so the attribute set defaults to null and the style to 0.
        this(context, null, 0, 6, null);
    }

    // Kotlin default-arguments constructor: bits in the mask select the default values.
    public MaskWindow(Context context, AttributeSet attributeSet, int defStyle, int mask,
        DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    public MaskWindow(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        setBackgroundColor(Color.TRANSPARENT);
        setOnClickListener(MaskClickListener.INSTANCE);

    }

    public MaskWindow(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
