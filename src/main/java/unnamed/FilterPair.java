/*
 * Groups two r9 values with two s9 values as an immutable set of four. Any of them may be null,
 * and all are fixed by the constructor.
 */
package unnamed;

import androidx.annotation.Nullable;

public class FilterPair {
    @Nullable
    public final r9 first;
    @Nullable
    public final r9 second;

    @Nullable
    public final s9 firstTransform;
    @Nullable
    public final s9 secondTransform;

    public FilterPair(@Nullable r9 first, @Nullable r9 second, @Nullable s9 firstTransform, @Nullable s9 secondTransform) {
        this.first = first;
        this.second = second;
        this.firstTransform = firstTransform;
        this.secondTransform = secondTransform;
    }

}
