/*
 * Keyframe animation over PointF values; createAnimation wraps the stored keyframes in a new
 * PointAnimation on each call.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    public PointKeyframeAnimation(List<Keyframe2<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public Animation<PointF, PointF> createAnimation() {
        return new PointAnimation(keyframes);
    }
}
