/*
 * Fixes both Animation type arguments to T and hands keyframes straight to the superclass.
 */
package unnamed;

import java.util.List;

public abstract class AbstractKeyframeAnimation<T> extends Animation<T, T> {

    public AbstractKeyframeAnimation(List<? extends Keyframe2<T>> keyframes) {
        super(keyframes);
    }
}
