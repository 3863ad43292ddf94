/*
 * Fold step seeded with null: once the accumulator is non-null it is passed on untouched, and
 * before that a non-thread element yields null, so the search goes on.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Returns the first [ThreadContextElement] found while folding the context.
 */
object FindThreadElement : Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?> {
    override fun invoke(result: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
        if (result != null) return result
        return element as? ThreadContextElement<*>
    }
}
