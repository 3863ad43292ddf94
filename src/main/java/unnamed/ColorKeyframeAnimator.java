/*
 * Produces the value at a point between two keyframes of type hd, writing it into a single shared
 * instance.
 */
package unnamed;

import java.util.List;

public class ColorKeyframeAnimator extends w8<hd> {
    /**
     * Returned by every call that falls through to interpolation, so a caller holding an earlier
     * result sees it overwritten.
     */
    public final hd colorValue = new hd();

    public ColorKeyframeAnimator(List<ed<hd>> keyframes) {
        super(keyframes);
    }

    @Override
    public hd a(ed<hd> keyframe, float keyframeProgress) {
        // A keyframe without both a start and an end value cannot be blended, so it fails fast.
        if (keyframe.b == null || keyframe.c == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        hd startValue = keyframe.b;
        hd endValue = keyframe.c;
        // When e is set and returns a non-null value, that value wins and the shared colorValue is
        // left untouched.
        if (this.e != null) {
            hd value = this.e.a(keyframe.g, keyframe.h.floatValue(), startValue, endValue, keyframeProgress, d(), e());
            if (value != null) {
                return value;
            }
        }
        colorValue.b(cd.c(startValue.a(), endValue.a(), keyframeProgress), cd.c(startValue.b(), endValue.b(), keyframeProgress));
        return colorValue;
    }
}
