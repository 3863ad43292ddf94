@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.DistinctFlowImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Shared instances matter because distinctImpl compares functions by reference.
 */
@JvmField
val IDENTITY = { it: Any? -> it }

@JvmField
val DEFAULT_EQUALS: (Any?, Any?) -> Boolean = { left, right -> left == right }

/**
 * Returns flow where all subsequent repetitions of the same value are filtered out.
 * A [StateFlow] is returned as it is.
 */
public fun <T> Flow<T>.distinct(): Flow<T> =
    if (this is StateFlow<*>) this else distinctImpl(this, IDENTITY, DEFAULT_EQUALS)

/**
 * Returns flow where all subsequent repetitions of the same key are filtered out.
 *
 */
public fun <T, K> Flow<T>.distinctBy(keySelector: (T) -> K): Flow<T> =
    distinctImpl(this, keySelector, DEFAULT_EQUALS)

public fun <T> distinctImpl(flow: Flow<T>, keySelector: (T) -> Any?, keyEquality: (Any?, Any?) -> Boolean): Flow<T> =
    when {
        // If the flow is already a DistinctFlowImpl holding these same function instances, it is
        // returned as is instead of being wrapped again.
        flow is DistinctFlowImpl<*> && flow.keySelector === keySelector && flow.areEquivalent === keyEquality -> flow as Flow<T>
        else -> DistinctFlowImpl(flow, keySelector, keyEquality)
    }
