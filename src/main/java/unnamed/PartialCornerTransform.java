/*
 * A Glide transformation that center-crops to the target size, then draws the crop through a
 * rounded-rect path with a radius for each corner. setCorners marks which corners stay square, and
 * all flags default to false, so all four corners are rounded. The radius and each flag feed the
 * cache key, equals and hashCode, so two instances with the same settings share cached results.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Center-crops the image and rounds its corners by radiusPx, except the corners setCorners marks
 * square (top-left, top-right, bottom-left, bottom-right).
 */
public final class PartialCornerTransform extends BitmapTransformation {

    private final float radius;
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    public PartialCornerTransform(Context context, int radiusPx) {
        this.radius = radiusPx;
    }

    /**
     * Call this before the transform is handed to Glide, since the flags change the cache key and
     * equality.
     */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.squareTopLeft = topLeft;
        this.squareTopRight = topRight;
        this.squareBottomLeft = bottomLeft;
        this.squareBottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the cropped bitmap's pixels only where the path is filled, so the area
        // outside the rounded corners stays unpainted.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float tl = squareTopLeft ? 0 : radius, tr = squareTopRight ? 0 : radius;
        float bl = squareBottomLeft ? 0 : radius, br = squareBottomRight ? 0 : radius;
        Path path = new Path();
        // Radii go as x,y pairs in clockwise order: top-left, top-right, bottom-right,
        // bottom-left, which is why br comes before bl. With radius 8 and only the bottom corners
        // square, the array is {8,8,8,8,0,0,0,0}.
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The string holds every field, so a change to the radius or to any flag gives a different
        // disk cache entry.
        messageDigest.update(("PartialCornerTransform" + radius + squareTopLeft + squareTopRight + squareBottomLeft
                + squareBottomRight).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PartialCornerTransform)) return false;
        PartialCornerTransform other = (PartialCornerTransform) o;
        return radius == other.radius && squareTopLeft == other.squareTopLeft && squareTopRight == other.squareTopRight
                && squareBottomLeft == other.squareBottomLeft && squareBottomRight == other.squareBottomRight;
    }

    @Override
    public int hashCode() {
        return ("PartialCornerTransform" + radius + squareTopLeft + squareTopRight + squareBottomLeft + squareBottomRight).hashCode();
    }
}
