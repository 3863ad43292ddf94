/*
 * Text view for push-to-talk: holding it calls a start callback through the view's long-click
 * listener, and lifting or cancelling the touch calls an end callback from onTouchEvent. Both
 * callbacks are plain nullable fields set through the setters; when one is null the matching event
 * just falls through to the normal view behaviour.
 */
package com.obdario.sj.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PressTalkView extends AppCompatTextView {
    /**
     * Its return value becomes the long-click result: true marks the long press as consumed, so
     * Android does not also deliver a click when the finger lifts.
     */
    public Function1<? super View, Boolean> longPressStartListener;
    public Function1<? super View, Unit> longPressEndListener;

    public static final Function1 getLongPressStartListener(PressTalkView view) {
        return view.longPressStartListener;
    }

    public PressTalkView(Context context) {
        this(context, null, 2, null);
    }

    // Kotlin default-arguments constructor: bit 2 of the mask selects the default attribute set.
    public PressTalkView(Context context, AttributeSet attributeSet, int defStyle,
        DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defStyle & 2) != 0 ? (AttributeSet) null : attributeSet);
    }

    public PressTalkView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                // Read through the static accessor when the long press happens, so a listener set
                // after construction still takes effect.
                Function1 startListener = PressTalkView.getLongPressStartListener(PressTalkView.this);
                if (startListener != null) {
                    if (((Boolean) startListener.invoke(it)).booleanValue()) {
                        return true;
                    }
                }

                // No listener, or a listener returning false, leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        Integer action = null;
        if (event != null) {
            action = event.getAction();
        }

        if (action != null) {
            // 1 is MotionEvent.ACTION_UP and 3 is MotionEvent.ACTION_CANCEL. The end listener runs
            // on every release or cancel, even without a long press, and before the base class
            // handles the event.
            if (action.intValue() == 1 || action.intValue() == 3) {
                Function1<? super View, Unit> listener = this.longPressEndListener;
                if (listener != null) {
                    listener.invoke(this);
                }
            }
        }

        // The base class still sees every event, so pressed state, clicks and long-click detection
        // keep working.
        return super.onTouchEvent(event);
    }

    public final void setLongPressStartListener(@Nullable Function1<? super View, Boolean> listener) {
        this.longPressStartListener = listener;
    }

    public final void setLongPressEndListener(@Nullable Function1<? super View, Unit> listener) {
        this.longPressEndListener = listener;
    }
}
