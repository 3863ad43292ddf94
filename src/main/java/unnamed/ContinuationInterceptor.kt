package unnamed

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.getPolymorphicElement
import kotlin.coroutines.minusPolymorphicKey

/**
 * Marks coroutine context element that intercepts coroutine continuations.
 */
public interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * The key that defines *the* context interceptor.
     */
    public companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    /**
     * Returns a wrapper for the given [continuation].
     */
    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Releases a continuation returned by [interceptContinuation].
     */
    public fun releaseInterceptedContinuation(continuation: Continuation<*>)

    /**
     * Lets a polymorphic super key find this interceptor as well as the exact Key.
     */
    @OptIn(ExperimentalStdlibApi::class)
    public override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // A polymorphic key matches when it is a super key of this element's key and the cast succeeds
        if (key is AbstractCoroutineContextKey<*, *>) {
            return getPolymorphicElement(key as CoroutineContext.Key<E>)
        }
        /**
         * Plain keys match only by identity with Key; any other key yields null.
         */
        @Suppress("UNCHECKED_CAST")
        return if (Key === key) this as E else null
    }

    @OptIn(ExperimentalStdlibApi::class)
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is AbstractCoroutineContextKey<*, *>) {
            // With a polymorphic key, this element is removed only if it matches that key;
            // otherwise the context is returned unchanged.
            return minusPolymorphicKey(key)
        }
        // This element is the whole context, so removing it leaves an empty context.
        return if (Key === key) EmptyCoroutineContext else this
    }
}
