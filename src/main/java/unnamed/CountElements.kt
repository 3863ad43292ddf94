/*
 * Fold step seeded with 0: the first ThreadContextElement replaces the 0 with itself, a second one
 * gives 2, and each further one adds 1, while other elements pass through.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object CountElements : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(countOrElement: Any?, element: CoroutineContext.Element): Any? {
        if (element is ThreadContextElement<*>) {
            return ((countOrElement as? Int) ?: 1).let { if (it == 0) element else it + 1 }
        }
        return countOrElement
    }
}
