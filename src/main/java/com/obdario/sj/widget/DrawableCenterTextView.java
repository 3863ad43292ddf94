/*
 * Draws a text view whose left compound drawable and text are centered as one block by shifting
 * the canvas before the normal draw.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawable = drawables[0];
            if (drawable != null) {
                // Shift the canvas so the left drawable and the text are centered together
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth = textWidth + drawable.getIntrinsicWidth() + drawablePadding;
                // Example: width 300, text 100, drawable 24 and padding 8 give a body of 132 and a
                // shift of (300 - 132) / 2 = 84. Only the left drawable, at index 0, triggers the
                // shift.
                canvas.translate((getWidth() - bodyWidth) / 2, 0.0F);
            }
        }

        super.onDraw(canvas);
    }
}
