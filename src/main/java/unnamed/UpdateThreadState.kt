package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Updates every [ThreadContextElement] of the context and records it in the [PendingInvocations]
 * together with the state its update returned.
 */
object UpdateThreadState : Function2<PendingInvocations, CoroutineContext.Element, PendingInvocations> {
    override fun invoke(state: PendingInvocations, element: CoroutineContext.Element): PendingInvocations {
        if (element is ThreadContextElement<*>) {
            // The state returned by each update is kept next to its handler for the later restore.
            state.add(element, element.updateThreadContext(state.target))
        }
        return state
    }
}
