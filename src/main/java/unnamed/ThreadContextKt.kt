/*
 * Swaps in and later restores the thread state of a context's ThreadContextElements. The value
 * returned by updateThreadContext must be passed back to restoreThreadContext with the same
 * context. The element count picks the path: with none there is nothing to do, a single element is
 * handled directly, and several are recorded in a PendingInvocations.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.Symbol

@JvmField
internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

@JvmField
internal val countFolder = CountElements
@JvmField
internal val findThreadElementFolder = FindThreadElement
@JvmField
internal val updateStateFolder = UpdateThreadState

internal fun countElements(context: CoroutineContext): Any = context.fold(0, countFolder)!!

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    // With a single element, oldState is that element's own saved value, so the element is found
    // again by folding and restored with it.
    if (oldState is PendingInvocations) oldState.dispatch(context)
    else (context.fold<ThreadContextElement<*>?>(null, findThreadElementFolder) as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
}

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A precomputed countElements result may be passed as oldState, which saves a second fold.
    val state = oldState ?: countElements(context)
    return when {
        // identity comparison: a boxed zero is always the cached instance
        state === 0 -> NO_THREAD_ELEMENTS
        state is Int -> context.fold(PendingInvocations(context, state), updateStateFolder)
        else -> (state as ThreadContextElement<*>).updateThreadContext(context)
    }
}
