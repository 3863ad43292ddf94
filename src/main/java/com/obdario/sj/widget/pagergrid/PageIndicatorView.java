/*
 * Draws pageCount dots as tall as the view, centred horizontally. The selected page's dot is white
 * and the rest are translucent white. Each setter redraws the view.
 */
package com.obdario.sj.widget.pagergrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one a page, the selected page's dot lit. */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int selectedPage;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres are four radii apart. For example, height 10 gives radius 5 and centres 20
        // apart.
        float radius = getHeight() / 2f, gap = radius * 4;
        // This is the first dot's centre. For example, 3 pages in width 100 with gap 20 give (100
        // − 40)/2 = 30, so centres at 30, 50 and 70.
        float x = (getWidth() - gap * (pageCount - 1)) / 2;
        for (int i = 0; i < pageCount; i++) {
            // A selectedPage outside the range lights no dot.
            paint.setColor(i == selectedPage ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x + i * gap, radius, radius, paint);
        }
    }
}
