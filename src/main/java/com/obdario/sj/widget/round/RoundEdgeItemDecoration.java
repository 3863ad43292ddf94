/*
 * Paints a filled shape behind each visible RecyclerView row so the list reads as one card with
 * rounded outer corners. onDraw picks one of three radius arrays by the row's adapter position and
 * fills the row bounds through one reused Path and a shared Paint; middle rows get a plain
 * rectangle. All radii start at zero, so corners stay square until setCornerRadius or setRadius
 * runs.
 */
package com.obdario.sj.widget.round;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 带圆角边的RecyclerView分割
 */
public final class RoundEdgeItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * After construction the paint only takes a new colour through setColor; assigning this field
     * directly leaves the drawn colour unchanged.
     */
    public int color = Color.parseColor("#f7f7f7");;
    public final Paint paint;
    public final void setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
    }

    // Radii for the first item (top corners, indices 0..3)
    public final float[] topRadii;
    // Radii for the last item (bottom corners, indices 4..7)
    public final float[] bottomRadii;
    // Radii for a single item (all corners)
    public final float[] cornerRadii;

    /**
     * Fills only the slots each array uses, in Path.addRoundRect's x/y pair order; for radius 16,
     * topRadii becomes [16,16,16,16,0,0,0,0] and bottomRadii [0,0,0,0,16,16,16,16], while
     * cornerRadii gets 16 in all eight.
     */
    public final void setCornerRadius(float radius) {
        for (int i = 0; i <= 3; i++) {
            this.topRadii[i] = radius;
        }

        for (int i = 4; i <= 7; i++) {
            this.bottomRadii[i] = radius;
        }

        for (int i = 0; i <= 7; i++) {
            this.cornerRadii[i] = radius;
        }
    }

    public final void setRadius(float dp) {
        this.setCornerRadius(dp);
    }

    public final Path path;

    /**
     * ItemDecoration.onDraw runs before the children draw, so these shapes sit behind the rows;
     * the float-coordinate addRoundRect overload needs API 21.
     */
    @Override
    @RequiresApi(
            api = 21
    )
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (parent.getChildCount() == 1) {
            View v = parent.getChildAt(0);
            // The path is shared, so it is reset before each shape; otherwise earlier outlines
            // would be filled again.
            this.path.reset();
            this.path.addRoundRect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(), this.cornerRadii, Path.Direction.CW);
            c.drawPath(this.path, this.paint);
        } else {
            int index = 0;

            for(int childCount = parent.getChildCount(); index < childCount; ++index) {
                View v = parent.getChildAt(index);
                int position = parent.getChildAdapterPosition(v);
                if (position == 0) {
                    this.path.reset();
                    this.path.addRoundRect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(), this.topRadii, Path.Direction.CW);
                    c.drawPath(this.path, this.paint);
                } else if (position == state.getItemCount() - 1) {
                    this.path.reset();
                    this.path.addRoundRect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(), this.bottomRadii, Path.Direction.CW);
                    c.drawPath(this.path, this.paint);
                } else {
                    c.drawRect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(), this.paint);
                }
            }
        }

    }

    public RoundEdgeItemDecoration() {
        this.paint = new Paint();
        {
            Paint paint = this.paint;
            paint.setAntiAlias(true);
            paint.setColor(this.color);
        }
        this.path = new Path();
        topRadii = new float[8];
        {
            int i = 0;
            for(int length = topRadii.length; i < length; ++i) {
                topRadii[i] = 0F;
            }
        }

        bottomRadii = new float[8];
        {
            int i = 0;
            for(int length = bottomRadii.length; i < length; ++i) {
                bottomRadii[i] = 0F;
            }
        }

        cornerRadii= new float[8];
        {
            int i = 0;
            for(int length = cornerRadii.length; i < length; ++i) {
                cornerRadii[i] = 0F;
            }
        }
    }
}
