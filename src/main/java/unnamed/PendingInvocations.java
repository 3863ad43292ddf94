package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

/**
 * Collects handlers together with their values and later invokes them all
 * against a context, in reverse order of addition.
 */
public final class PendingInvocations {
    public final CoroutineContext target;
    public final Object[] values;
    public final ThreadContextElement<Object>[] handlers;

    public int i;

    public PendingInvocations(CoroutineContext target, int size) {
        this.target = target;
        this.values = new Object[size];
        this.handlers = new ThreadContextElement[size];
    }

    /**
     * Values and handlers share index i. A call after size additions throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void add(ThreadContextElement<?> handler, Object throwable) {
        values[i] = throwable;
        handlers[i++] = (ThreadContextElement<Object>) handler;
    }

    /**
     * Runs every slot with the last added first, so all size slots must be filled beforehand.
     */
    public final void dispatch(CoroutineContext target) {
        for (int i = handlers.length - 1; i >= 0; i--) {
            handlers[i].restoreThreadContext(target, values[i]);
        }
    }
}
