/*
 * Runs a handler for an undelivered coroutine element and turns any throwable it raises into an
 * UndeliveredElementException. invokeCatching either returns that exception or attaches the new
 * failure to one passed in. invokeReportingException hands the result to the context's coroutine
 * exception handling, and bindCancellation wraps this as a cancellation callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.UndeliveredElementException

// Runs the handler; a failure becomes a new exception, or is added as suppressed to the given one
fun <E> ((E) -> Unit).invokeCatching(
    element: E,
    undeliveredElementException: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        invoke(element)
    } catch (ex: Throwable) {
        // A new exception is created when none was passed in, or when the existing one's cause is
        // this very throwable; otherwise the failure is added as suppressed.
        if (undeliveredElementException === null || undeliveredElementException.cause === ex) {
            return UndeliveredElementException("Exception in undelivered element handler for " + element, ex)
        }
        undeliveredElementException.addSuppressed(ex)
    }
    return undeliveredElementException
}

@OptIn(InternalCoroutinesApi::class)
fun <E> ((E) -> Unit).invokeReportingException(element: E, context: CoroutineContext) {
    // No exception is passed in, so any failure yields a fresh one.
    val ex = invokeCatching(element, null)
    if (ex !== null) {
        handleCoroutineException(context, ex)
    }
}

/**
 * The returned handler ignores the cancellation cause and always runs the element handler with the
 * bound element.
 */
fun <E> ((E) -> Unit).bindCancellation(element: E, context: CoroutineContext): (Throwable) -> Unit =
    { _: Throwable -> invokeReportingException(element, context) }
