/*
 * A layout subclass that adds no behavior of its own: each constructor passes through to the
 * overlapping-panels parent, filling in defaults for the arguments it leaves out.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obdario.sj.widget.panels.OverlappingPanelsLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ServerPanelsLayout extends OverlappingPanelsLayout {
    /**
     * Bit 2 of mask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0, while
     * the marker argument is ignored. For example, mask 6 clears both.
     */
    public ServerPanelsLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ServerPanelsLayout(Context context) {
        this(context, null, 0, 6, null);
    }

    public ServerPanelsLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public ServerPanelsLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
