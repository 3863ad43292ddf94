/*
 * Keeps the colour as one HSV array that drawing, touches and setColor all read and write. The top
 * 85% of the height is a square, where x is saturation and y is value for the current hue. The
 * bottom 15% is a hue bar. A touch on the bar changes only the hue, a touch in the square changes
 * only saturation and value, and every touch reports the resulting colour.
 */
package com.obdario.sj.widget.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour picker: a saturation/value square for the current hue above a hue bar. Touching
 * either reports the new colour to the listener.
 */
public class ColorPickerView extends View {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final float HUE_BAR_FRACTION = 0.15f;
    /**
     * The starting values are hue 0 with full saturation and value.
     */
    private final float[] hsv = new float[]{0f, 1f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        // HSVToColor builds the colour with full alpha, so any alpha passed to setColor is not
        // kept.
        return Color.HSVToColor(hsv);
    }

    /** Shows this colour; with callback true the listener hears it too. */
    public void setColor(int color, boolean callback) {
        Color.colorToHSV(color, hsv);
        invalidate();
        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    private float squareBottom() {
        return getHeight() * (1f - HUE_BAR_FRACTION);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float bottom = squareBottom();
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        // The square is drawn in two layers. The first fades from white to the pure hue left to
        // right, and the second, drawn over it, fades from transparent to black downward.
        paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, bottom, paint);
        paint.setShader(new LinearGradient(0, 0, 0, bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, bottom, paint);
        // There are seven stops at 0, 60 … 360 degrees. The last stop repeats the first, so the
        // bar ends on the same colour it starts with.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, bottom, w, getHeight(), paint);
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The floor of 1 avoids dividing by zero when the view has no size yet.
        float w = Math.max(1, getWidth());
        float bottom = Math.max(1, squareBottom());
        float x = Math.max(0, Math.min(event.getX(), w));
        float y = event.getY();
        if (y >= bottom) {
            // Hue is capped at 359.9 so the right edge stays below 360. For example, x = w would
            // give 360.
            hsv[0] = Math.min(359.9f, x / w * 360f);
        } else {
            hsv[1] = x / w;
            // Value falls from top to bottom. For example, y = bottom/4 gives 0.75, and y above
            // the view is clamped to 0, which gives 1.
            hsv[2] = 1f - Math.max(0, y) / bottom;
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        // Returning true claims the gesture, so later move events keep updating the colour.
        return true;
    }
}
