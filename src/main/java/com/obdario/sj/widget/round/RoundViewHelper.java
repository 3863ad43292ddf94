/*
 * Keeps four corner radii for a view and turns them into a rounded-rectangle clip path that
 * drawClipped applies around a drawing callback. initRadii only stores radii and enables drawing
 * for the view; the path stays the empty one from construction until rebuildPath runs, which
 * setRadii and setCornerRadius do with the view's current size before invalidating it. Each
 * rebuild replaces path with a new Path, so the next drawClipped uses the latest shape.
 */
package com.obdario.sj.widget.round;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class RoundViewHelper {
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public final float[] radii = new float[8];
    public Path path = new Path();

    public final void drawClipped(Canvas canvas, Function1<? super Canvas, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // save and restore bracket the clip so it applies only to what the callback draws and not
        // to later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(this.path);
        callback.invoke(canvas);
        canvas.restore();
    }

    // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left
    public final void rebuildPath(int width, int height) {
        // Example: topLeft 8, topRight 0, bottomRight 12, bottomLeft 4 give radii
        // [8,8,0,0,12,12,4,4], with equal x and y radii per corner.
        this.path = new Path();
        float topLeft = this.topLeftRadius;
        this.radii[0] = topLeft;
        this.radii[1] = topLeft;
        this.radii[2] = this.topRightRadius;
        this.radii[3] = this.topRightRadius;
        this.radii[4] = this.bottomRightRadius;
        this.radii[5] = this.bottomRightRadius;
        this.radii[6] = this.bottomLeftRadius;
        this.radii[7] = this.bottomLeftRadius;
        this.path.addRoundRect(new RectF(0.0F, 0.0F, width, height), this.radii, Path.Direction.CW);
        this.path.close();
    }

    public final void initRadii(View view, float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        view.setWillNotDraw(false);
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    public final void setRadii(View view, float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
        // Uses the view's current size; before layout both are 0, giving a zero-size path until
        // the next rebuild.
        this.rebuildPath(view.getWidth(), view.getHeight());
        view.invalidate();
    }

    public final void setCornerRadius(View view, float cornerRadius, RoundViewHelper.Corner corner) {
        Intrinsics.checkNotNullParameter(view, "view");
        // A null corner makes the enum switch throw NullPointerException before any radius
        // changes.
        switch(corner) {
            case TOP_LEFT:
                this.topLeftRadius = cornerRadius;
                break;
            case TOP_RIGHT:
                this.topRightRadius = cornerRadius;
                break;
            case BOTTOM_LEFT:
                this.bottomLeftRadius = cornerRadius;
                break;
            case BOTTOM_RIGHT:
                this.bottomRightRadius = cornerRadius;
                break;
            default:
                break;
        }

        this.rebuildPath(view.getWidth(), view.getHeight());
        view.invalidate();
    }

    public enum Corner {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT;

        Corner() {
        }
    }
}
