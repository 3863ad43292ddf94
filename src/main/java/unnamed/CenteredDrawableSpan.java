/*
 * Draws a drawable inline with text in place of the characters it covers, placed against the font
 * metrics by one of three alignments. getSize reloads the drawable's bounds, returns its width as
 * the span's advance and stretches the line's metrics so the drawable fits. draw then moves the
 * canvas to the same vertical offset, draws, and moves it back. Both paths use getVerticalOffset,
 * so measuring and drawing agree.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ReplacementSpan;

import androidx.annotation.Nullable;

public class CenteredDrawableSpan extends ReplacementSpan {

    public final Drawable drawable;
    public final int verticalAlignment;
    /**
     * Scratch metrics that draw refills from the paint on each call; one instance is reused rather
     * than allocating per draw.
     */
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    public Rect bounds;
    public int width;
    public int height;

    public CenteredDrawableSpan(Drawable drawable, int verticalAlignment) {
        this.drawable = drawable;
        this.verticalAlignment = verticalAlignment;
        updateBounds();
    }

    /**
     * Copies the drawable's current bounds into width and height. It runs in the constructor and
     * again at each getSize, so bounds set on the drawable after construction apply from the next
     * layout.
     */
    public void updateBounds() {
        bounds = drawable.getBounds();
        width = bounds.width();
        height = bounds.height();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // draw does not reload bounds; it uses the height cached by the last getSize or the
        // constructor.
        paint.getFontMetricsInt(fontMetrics);

        int transY = y + getVerticalOffset(fontMetrics);
        canvas.translate(x, transY);

        drawable.draw(canvas);


        // Undoing the translation restores the canvas for whatever is drawn after this span.
        canvas.translate(-x, -transY);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        updateBounds();

        if (fm == null)
            return width;

        int offset = getVerticalOffset(fm);
        int over = offset + height;

        // The metrics are only ever enlarged, never shrunk. Example: ascent -20 and offset -30
        // make ascent -30; an offset of -10 leaves it at -20.
        if (offset < fm.ascent)
            fm.ascent = offset;
        if (offset < fm.top)
            fm.top = offset;
        if (over > fm.descent)
            fm.descent = over;
        if (over > fm.bottom)
            fm.bottom = over;

        return width;

    }

    /**
     * Returns the drawable's top edge relative to the baseline, negative meaning above it. With
     * ascent -20, descent 5 and height 10: CENTER gives (25 - 10) / 2 - 20 = -13 (integer
     * division); BOTTOM gives 5 - 10 = -5; BASELINE, or any other value, gives -10, which rests
     * the drawable on the baseline.
     */
    public final int getVerticalOffset(Paint.FontMetricsInt fontMetrics) {
        switch (verticalAlignment) {
            case DynamicDrawableSpan.ALIGN_CENTER:
                int fontHeight = fontMetrics.descent - fontMetrics.ascent;
                return (fontHeight - height) / 2 + fontMetrics.ascent;
            case DynamicDrawableSpan.ALIGN_BOTTOM:
                return fontMetrics.descent - height;
            case DynamicDrawableSpan.ALIGN_BASELINE:
            default:
                return -height;
        }
    }
}
