/*
 * Draws a layer as a filled four-cornered shape from (0,0) to (layer.q(), layer.p()), using the
 * value of layer.o() as its color. Paint alpha is recomputed on every draw from that color's
 * alpha, the transform opacity and the parent alpha. getBounds reports the same rectangle through
 * boundsMatrix. A value callback on the color-filter property installs an animation whose value is
 * set on the paint when drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.model.layer.Layer;

public class ShapeLayer extends RenderLayer {
    public final RectF rect = new RectF();
    public final Paint paint = new LayerPaint();
    public final float[] points = new float[8];
    public final Path path = new Path();
    public final Layer layer;
    @Nullable
    public Animation<ColorFilter, ColorFilter> colorFilterAnimation;

    public ShapeLayer(SceneDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
        layer = layerModel;
        // Starts transparent; drawLayer sets the real alpha before every draw.
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(layerModel.o());
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);

        // Overwrites whatever the base class put into outBounds with the mapped rectangle.
        rect.set(0, 0, layer.q(), layer.p());
        boundsMatrix.mapRect(rect);
        outBounds.set(rect);
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        int alpha = Color.alpha(layer.o());
        // A transparent color would show nothing, so drawing stops before any work.
        if (alpha == 0) {
            // Le sigh... Don't do anything since we won't be rendering anything anyway.
            return;
        }
        // Worked example: color alpha 128 gives 0.502, opacity 50 halves it to 0.251, and
        // parentAlpha 255 gives 64.0, cast to 64. A missing opacity counts as 100.
        float alphaPercentage = alpha / 255f;
        int opacity = transform.getOpacity() == null ? 100 : transform.getOpacity().getValue();
        alphaPercentage = alphaPercentage * opacity / 100f;
        alpha = (int) (parentAlpha / 255f * alphaPercentage * 255);
        paint.setAlpha(alpha);

        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        if (alpha > 0) {
            // Corners go in the order (0,0), (q,0), (q,p), (0,p). Mapping them through
            // parentMatrix lets the path follow rotation or skew, which a mapped RectF could not.
            points[0] = 0;
            points[1] = 0;
            points[2] = layer.q();
            points[3] = 0;
            points[4] = layer.q();
            points[5] = layer.p();
            points[6] = 0;
            points[7] = layer.p();

            parentMatrix.mapPoints(points);
            // points and path are fields reused across draws, so reset clears the previous frame's
            // outline.
            path.reset();
            path.moveTo(points[0], points[1]);
            path.lineTo(points[2], points[3]);
            path.lineTo(points[4], points[5]);
            path.lineTo(points[6], points[7]);
            path.lineTo(points[0], points[1]);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Only the color-filter property is handled here; a null callback removes the animation.
        if (property == LayerProperties.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new CallbackAnimation<>(callback);
            }
        }
    }
}
