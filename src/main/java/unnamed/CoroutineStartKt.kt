/*
 * Starts suspend blocks at once on the calling thread without going through a dispatcher, and
 * routes the first result either back to the caller or into a completion continuation.
 * startUndispatchedOrReturn passes a synchronous result through the coroutine's makeResult, then
 * returns the value, rethrows the failure, or reports suspension. The other two functions install
 * the completion's thread context around the first run and restore it afterwards. They resume the
 * completion directly when the block finishes without suspending.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

public fun <T:Any?,R:Any?> startUndispatchedOrReturn(
    coroutine: ResumableCoroutine<T>,
    context: R,
    block: suspend R.() -> T
): Any? {
    val result :Any? = try {
        block.startCoroutineUninterceptedOrReturn(context,coroutine)
    } catch (e: Throwable) {
        // A throw during the first run becomes a CompletedExceptionally value, so it goes through
        // makeResult like any other result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val outcome = coroutine.makeResult(result)
    // When makeResult answers RESUMED, the caller is told the call suspended instead of being
    // given a value.
    if (outcome === ResultSentinel.RESUMED) {
        return COROUTINE_SUSPENDED
    }
    if (outcome is CompletedExceptionally) {
        var cause: Throwable = outcome.cause
        val coroutineStackFrame = coroutine.continuation
        // Stack trace recovery is only attempted when DebugUtils2.isEnabled is true and the
        // continuation is a CoroutineStackFrame.
        cause = if (DebugUtils2.isEnabled) {
            if (coroutineStackFrame is CoroutineStackFrame) cause.RecoverStackTrace(coroutineStackFrame) else cause
        } else {
            cause
        }
        throw cause
    } else {
        return outcome.unbox()
    }
}

public fun <T:Any?> startCoroutineCatching(
    block: suspend () -> T,
    completion: Continuation<T>
) {
    completion.probeCoroutineCreated()
    val result = try {
        val oldVal = updateThreadContext(completion.context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(completion)
        } finally {
            restoreThreadContext(completion.context, oldVal)
        }
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    // A suspended block resumes the completion later by itself, so the completion is resumed here
    // only for a synchronous value.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resume(result as T)
    }
}

public fun <R:Any?,T:Any?> startCoroutineCancellable(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    completion.probeCoroutineCreated()
    val result = try {
        val oldVal = updateThreadContext(completion.context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, completion)
        } finally {
            restoreThreadContext(completion.context, oldVal)
        }
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resume(result as T)
    }
}
