@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import kotlinx.coroutines.flow.ChannelAsFlow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.ensureActive
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps this [ReceiveChannel] into a flow that consumes the channel when collected.
 */
public fun <T> ReceiveChannel<T>.consumeAsFlow(): ChannelFlow<T> =
    ChannelAsFlow(this, true)

/**
 * Emits all elements of the given [ReceiveChannel] to this [FlowCollector]
 * and cancels the channel once the emission has finished or failed.
 */
public suspend fun <T> FlowCollector<T>.emitAll(channel: ReceiveChannel<T>) {
    emitAllImpl(channel, true)
}

private suspend fun <T> FlowCollector<T>.emitAllImpl(
    channel: ReceiveChannel<T>,
    consume: Boolean
) {
    // A cancelled collector fails here before anything is received.
    ensureActive()
    var cause: Throwable? = null
    try {
        while (true) {
            val result = channel.receiveCatching()
            // A channel closed with a cause rethrows it, while a normal close just ends the loop.
            if (result.isClosed) {
                result.exceptionOrNull()?.let { throw it }
                break
            }
            emit(result.getOrThrow())
        }
    } catch (e: Throwable) {
        // The failure is recorded so that the channel is cancelled with that cause.
        cause = e
        throw e
    } finally {
        // emitAll always passes true, so the channel is cancelled on every exit.
        if (consume)
            channel.cancelConsumed(cause)
    }
}
