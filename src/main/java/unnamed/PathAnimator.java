/*
 * Computes the animated point for a path keyframe. A null path returns the keyframe's b. A
 * non-null result from e.a(...) takes precedence. Otherwise the point lies at keyframeProgress
 * times the path's length along the path. The measured path and the returned point object are
 * reused across calls.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathAnimator extends AbstractKeyframeAnimation<PointF> {

  /**
   * The same PointF is returned from every path-based call, so callers that keep a result must
   * copy it before the next call.
   */
  public final PointF currentPoint = new PointF();
  public final float[] pathPoints = new float[2];
  public final PathMeasure pathMeasure = new PathMeasure();

  public PathKeyframe lastPathKeyframe;

  public PathAnimator(List<? extends Keyframe2<PointF>> keyframes) {
    super(keyframes);
  }

  @Override
  public PointF getValue(Keyframe2<PointF> keyframe, float keyframeProgress) {
    PathKeyframe pathKeyframe = (PathKeyframe) keyframe;
    Path path = pathKeyframe.i();
    if (path == null) {
      return keyframe.b;
    }
    if (e != null) {
      PointF value = e.a(
          pathKeyframe.g,
          pathKeyframe.h.floatValue(),
          pathKeyframe.b,
          pathKeyframe.c,
          d(),
          keyframeProgress,
          e());
      if (value != null) {
        return value;
      }
    }

    // The path is re-measured only when the keyframe changes, so repeated calls within one
    // keyframe reuse the cached PathMeasure.
    if (lastPathKeyframe != pathKeyframe) {
      pathMeasure.setPath(path, /* forceClosed= */ false);
      lastPathKeyframe = pathKeyframe;
    }
    float pathLength = pathMeasure.getLength();
    // Example: progress 0.25 on a path 200 units long gives distance 50, and getPosTan writes that
    // point's x and y into pathPoints.
    float distance = keyframeProgress * pathLength;
    pathMeasure.getPosTan(distance, pathPoints, null);
    currentPoint.set(pathPoints[0], pathPoints[1]);
    return currentPoint;
  }
}
