/*
 * Extends Lottie content with drawing under a given matrix and alpha, and mapping a rectangle
 * through a matrix with a boolean flag.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import com.airbnb.lottie.animation.content.Content;

public interface ImageLayer extends Content {
    void drawWithMatrix(Canvas canvas, Matrix matrix, int alpha);

    void mapRect(RectF rect,  Matrix matrix, boolean flag);
}
