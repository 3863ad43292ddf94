package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface ImageLayer extends z7 {
    /**
     * Draws with a matrix and integer alpha supplied by the caller.
     */
    void drawWithMatrix(Canvas canvas, Matrix matrix, int alpha);

    void mapRect(RectF rect,  Matrix matrix, boolean flag);
}
