package unnamed

import java.io.Closeable
import java.util.concurrent.Executor
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher

/**
 * An [IoDispatcher] that is also [Closeable].
 */
public abstract class ExecutorDispatcher : CoroutineDispatcher(), Closeable {
    /**
     * The underlying [Executor] serving this dispatcher.
     */
    public abstract val executor: Executor

    /**
     * The key finds an IoDispatcher in a context and gives null when it is not an
     * ExecutorDispatcher.
     */
    @OptIn(ExperimentalStdlibApi::class)
    public companion object Key : AbstractCoroutineContextKey<CoroutineDispatcher, ExecutorDispatcher>(
        CoroutineDispatcher.Key,
        { it as? ExecutorDispatcher }
    )
}
