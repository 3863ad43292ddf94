/*
 * Runs a suspend block under a given coroutine context, with that context's thread state installed
 * for the synchronous part of the call. It also wraps value collectors so they carry a coroutine
 * context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public suspend fun <T, V> withContextValue(
    context: CoroutineContext,
    value: V,
    oldValue: Any? = countElements(context),
    block: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { continuation ->
    val oldVal = updateThreadContext(context, oldValue)
    try {
        // The block continues through ContextContinuation. The finally block restores the previous
        // thread state whether the block returns, suspends or throws.
        block.startCoroutineUninterceptedOrReturn(value, ContextContinuation(continuation, context))
    } finally {
        restoreThreadContext(context, oldVal)
    }
}

public fun <T:Any?> ValueCollector<T>.intercepted(c:CoroutineContext): ValueCollector<T> {
    return createIntercepted(this,c)
}

public fun <T:Any?> createIntercepted(
    collector: ValueCollector<T>,
    c: CoroutineContext
): ValueCollector<T> {
    // Collectors of these two kinds are returned unwrapped
    return if (collector is SuspendMarkerA<*> || collector is SuspendMarkerB) {
        collector
    } else {
        ScopedContinuation(collector,c)
    }
}
