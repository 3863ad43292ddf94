package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Returns the first [Handler2] found while folding the context.
 */
object FindThreadElement : Function2<Handler2<*>?, CoroutineContext.Element, Handler2<*>?> {
    override fun invoke(result: Handler2<*>?, element: CoroutineContext.Element): Handler2<*>? {
        // Once a handler is found, every later element is ignored.
        if (result != null) return result
        return element as? Handler2<*>
    }
}
