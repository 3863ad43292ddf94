/*
 * Represents an animatable point whose x and y come from two separate float animatables.
 * createAnimation combines their two animations in a SplitDimensionPathKeyframeAnimation. The
 * point counts as static only when both parts are.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class SplitPointAnimatable implements AnimatableValue<PointF, PointF> {
  public final AnimatableFloatValue xAnimatable;
  public final AnimatableFloatValue yAnimatable;

  public SplitPointAnimatable(AnimatableFloatValue xAnimatable, AnimatableFloatValue yAnimatable) {
    this.xAnimatable = xAnimatable;
    this.yAnimatable = yAnimatable;
  }

  @Override
  public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
    return new SplitDimensionPathKeyframeAnimation(
        xAnimatable.createAnimation(),
        yAnimatable.createAnimation()
    );
  }

  @Override
  public List<Keyframe<PointF>> getKeyframes() {
    // Keyframes exist only per dimension, so the combined view has none. Callers must read
    // xAnimatable and yAnimatable instead.
    throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isStatic() {
    // The point is static only when isStatic() holds for both x and y.
    return xAnimatable.isStatic() && yAnimatable.isStatic();
  }
}
