package unnamed

import java.io.Closeable
import java.util.concurrent.Executor

/**
 * An [IoDispatcher] that is also [Closeable].
 */
public abstract class ExecutorDispatcher : IoDispatcher(), Closeable {
    /**
     * The underlying [Executor] serving this dispatcher.
     */
    public abstract val executor: Executor

    /**
     * The key finds an IoDispatcher in a context and gives null when it is not an
     * ExecutorDispatcher.
     */
    public companion object Key : ContextKey<IoDispatcher, ExecutorDispatcher>(
        IoDispatcher.Key,
        { it as? ExecutorDispatcher }
    )
}
