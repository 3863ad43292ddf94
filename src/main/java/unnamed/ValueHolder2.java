package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public class ValueHolder2<T> {
    public final AnimatedValue<T> state = new AnimatedValue<>();
    @Nullable
    public T value = null;

    public ValueHolder2() {
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void addListener(@Nullable Animation<?, ?> animation) {
    }

    @Nullable
    public T getValue(AnimatedValue<T> it) {
        return this.value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T interpolate(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float startFrameRaw, float endKeyframeProgress) {
        AnimatedValue<T> state = this.state;
        state.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, startFrameRaw, endKeyframeProgress);
        return this.getValue(state);
    }

    public ValueHolder2(@Nullable T value) {
        this.value = value;
    }
}
