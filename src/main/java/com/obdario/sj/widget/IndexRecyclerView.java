/*
 * A RecyclerView that takes every touch itself and reports the adapter position under the finger
 * to a listener as (position, isUp). Hit testing always uses the horizontal center set on each
 * layout, so only the finger's vertical position matters.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class IndexRecyclerView extends RecyclerView {
    public Function2<? super Integer, ? super Boolean, Unit> touchOverListener;
    /**
     * Holds half the view width after each layout. For example, a 40px wide view tests at x = 20
     * no matter where the finger is.
     */
    public float touchX;

    public IndexRecyclerView(Context context) {
        this(context, null);
    }

    public IndexRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // All touches go to this view so the item under the finger can be reported
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // super.onTouchEvent is never called and every non-null event returns true, so the list
        // does not scroll by dragging.
        if (e == null) {
            return false;
        } else {
            View it = this.findChildViewUnder(this.touchX, e.getY());
            if (it != null) {
                int position = this.getChildAdapterPosition(it);
                // Skips children with no adapter position (RecyclerView.NO_POSITION), such as a
                // child that is being removed.
                if (position != -1) {
                    Function2<? super Integer, ? super Boolean, Unit> listener = this.touchOverListener;
                    if (listener != null) {
                        // Only ACTION_UP reports true; moves and cancels report false. The
                        // listener fires on every event, even if the position has not changed.
                        boolean isUp = e.getAction() == MotionEvent.ACTION_UP;
                        Unit result = listener.invoke(position, isUp);
                    }
                }
            }

            return true;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.touchX = this.getWidth() / 2.0F;
    }

    @SuppressWarnings("unchecked")
    public final Function2<Integer, Boolean, Unit> getOnTouchOverListener() {
        return (Function2<Integer, Boolean, Unit>) this.touchOverListener;
    }

    /**
     * A null listener turns reporting off, while touches are still consumed.
     */
    public final void setOnTouchOverListener(Function2<? super Integer, ? super Boolean, Unit> listener) {
        this.touchOverListener = listener;
    }
}
