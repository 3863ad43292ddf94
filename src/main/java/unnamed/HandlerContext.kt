/*
 * A coroutine dispatcher that runs blocks by posting them to an Android Handler. Its immediate
 * variant skips the post when the caller is already on the handler's looper. Delays use
 * postDelayed, and cancelling the continuation removes the pending runnable.
 */
package unnamed

import android.os.Handler
import android.os.Looper

internal class HandlerContext private constructor(
    @JvmField val handler: Handler,
    @JvmField val name: String?,
    private val invokeImmediately: Boolean
) : HandlerDispatcher(), Delay {

    @Volatile
    private var _immediate: HandlerContext? = if (invokeImmediately) this else null

    constructor(
        handler: Handler,
        name: String? = null
    ) : this(handler, name, false)

    /**
     * An immediate instance has _immediate set to itself and returns this. Otherwise a new
     * instance with invokeImmediately true is created and cached, and that instance's own
     * immediate is itself.
     */
    override val immediate: HandlerContext =
        _immediate ?: HandlerContext(handler, name, true).also { _immediate = it }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    /**
     * Equality and hash depend only on handler identity, so the plain and immediate variants on
     * one handler compare equal.
     */
    override fun equals(obj: Any?): Boolean =
        obj is HandlerContext && obj.handler === handler

    override fun hashCode(): Int =
        System.identityHashCode(handler)

    /**
     * The plain variant always posts. The immediate variant posts only when the current thread's
     * looper differs from the handler's.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun toString(): String =
        toStringInternalImpl() ?: (name ?: handler.toString()).let { if (invokeImmediately) "$it.immediate" else it }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = ResumeRunnable(continuation, this)
        // The delay is capped at a fixed maximum before posting.
        handler.postDelayed(block, timeMillis.coerceAtMost(4611686018427387903L))
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }

    private class ResumeRunnable(
        private val continuation: CancellableContinuation<Unit>,
        private val dispatcher: HandlerContext
    ) : Runnable {
        override fun run() {
            // Resumes the continuation directly on the handler's thread without another dispatch.
            with(continuation) { dispatcher.resumeUndispatched(Unit) }
        }
    }
}
