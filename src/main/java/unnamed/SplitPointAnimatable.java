package unnamed;

import android.graphics.PointF;

import java.util.List;

/**
 * A point value assembled from separate x and y animatables.
 */
public class SplitPointAnimatable implements PointAnimatable<PointF, PointF> {
  public final ScalarAnimatable xAnimatable;
  public final ScalarAnimatable yAnimatable;

  public SplitPointAnimatable(ScalarAnimatable xAnimatable, ScalarAnimatable yAnimatable) {
    this.xAnimatable = xAnimatable;
    this.yAnimatable = yAnimatable;
  }

  @Override
  public Animation<PointF, PointF> createAnimation() {
    // Both animatables are combined into one animation. That is why there is no single keyframe
    // list.
    return new PathPointAnimation(
        xAnimatable.a(),
        yAnimatable.a()
    );
  }

  @Override
  public List<Keyframe2<PointF>> getKeyframes() {
    throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isStatic() {
    // The point is static only when c() holds for both x and y.
    return xAnimatable.c() && yAnimatable.c();
  }
}
