package unnamed;

/**
 * Collects handlers together with their values and later invokes them all
 * against a context, in reverse order of addition.
 */
public final class PendingInvocations {
    public final in2 target;
    public final Object[] values;
    public final Handler2<Object>[] handlers;

    public int i;

    public PendingInvocations(in2 target, int size) {
        this.target = target;
        this.values = new Object[size];
        this.handlers = new Handler2[size];
    }

    /**
     * Values and handlers share index i. A call after size additions throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void add(Handler2<?> handler, Object throwable) {
        values[i] = throwable;
        handlers[i++] = (Handler2<Object>) handler;
    }

    /**
     * Runs every slot with the last added first, so all size slots must be filled beforehand.
     */
    public final void dispatch(in2 target) {
        for (int i = handlers.length - 1; i >= 0; i--) {
            handlers[i].handle(target, values[i]);
        }
    }
}
