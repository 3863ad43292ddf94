/*
 * Feeds a value to a Lottie animation. interpolate loads the frame data into the one reused state
 * object and asks getValue for the result. Here getValue returns the fixed value; subclasses
 * override getValue to work out a value per frame.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class LottieValueCallback<T> {
    public final LottieFrameInfo<T> state = new LottieFrameInfo<>();
    @Nullable
    public T value = null;

    public LottieValueCallback() {
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void addListener(@Nullable BaseKeyframeAnimation<?, ?> animation) {
    }

    @Nullable
    public T getValue(LottieFrameInfo<T> it) {
        return this.value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T interpolate(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float startFrameRaw, float endKeyframeProgress) {
        LottieFrameInfo<T> state = this.state;
        // The same state instance is filled on every call, so a getValue override should not keep
        // it past the call.
        state.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, startFrameRaw, endKeyframeProgress);
        return this.getValue(state);
    }

    public LottieValueCallback(@Nullable T value) {
        this.value = value;
    }
}
