/*
 * Holds a one-time decision that concurrent resolvers agree on. _consensus starts as UNDECIDED,
 * and decide sets it at most once by compare-and-set, so every caller of resolve passes the same
 * value to complete.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ConsensusNode<T> extends ConsensusBase {
    /**
     * The updater looks up the field by the string "_consensus" when the class loads, so renaming
     * the field without changing this string breaks class initialization.
     */
    public static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(ConsensusNode.class,
            Object.class, "_consensus");
    public volatile Object _consensus = ConsensusMarkers.UNDECIDED;

    public long getDelay() {
        return 0;
    }

    public abstract Object compute(T input);

    public abstract void complete(T node, Object result);

    public final Object decide(Object n) {
        if (DebugUtils2.assertionsEnabled()) {
            boolean z = n != ConsensusMarkers.UNDECIDED;
            if (!z) throw new AssertionError();
        }
        Object current = this._consensus;
        if (current != ConsensusMarkers.UNDECIDED) return current; // already decided -- return decision
        // If another thread won the race, its stored value is read back and returned instead of n.
        return UPDATER.compareAndSet(this, ConsensusMarkers.UNDECIDED, n) ? n
                : this._consensus;
    }

    @Override
    public final Object resolve(Object node) {
        Object current = this._consensus;
        // compute may run on several threads at once for an undecided node; decide keeps only the
        // first result, and each caller completes with that winning value.
        if (current == ConsensusMarkers.UNDECIDED)
            current = decide(compute((T)node));
        complete((T)node, current);
        return current;
    }

    @Override
    public ConsensusNode<?> getOrigin() {
        return ConsensusNode.this;
    }
}
