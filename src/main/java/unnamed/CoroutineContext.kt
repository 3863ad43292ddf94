/*
 * Models a coroutine context as a set of elements, each stored under its ContextKey, with lookup,
 * fold, key removal and combination. A single Element acts as a one-entry context: get returns it
 * only for its own key, fold applies the operation once, and minusKey empties it on a key match.
 * Combining walks the right-hand context with fold. Each incoming element replaces any element
 * with the same key on the left. The element stored under ContinuationInterceptor is always moved
 * to the outermost position.
 */
package unnamed

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.EmptyCoroutineContext

public interface CoroutineContext {
    operator fun <E : Element> get(key: ContextKey<E>): E?

    public fun <R> fold(initial: R, operation: (R, Element) -> R): R
    public fun minusKey(key: ContextKey<*>): CoroutineContext
    public operator fun plus(context: CoroutineContext): CoroutineContext =
        ContextUtil.plus2(this, context)

    public interface Element : CoroutineContext {
        public val key: ContextKey<*>

        override operator fun <E : Element> get(key: ContextKey<E>): E? =
            ElementUtil.getElementForKey(this, key)

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            ElementUtil.foldElement(this, initial, operation)

        override fun minusKey(key: ContextKey<*>): CoroutineContext =
            ElementUtil.minusElementKey(this, key)

        override operator fun plus(context: CoroutineContext): CoroutineContext =
            ElementUtil.plusElement(this, context)

        private object ElementUtil {
            fun <E : Element> getElementForKey(element: Element, key: ContextKey<E>): E? =
                @Suppress("UNCHECKED_CAST")
                if (element.key == key) element as E else null

            fun <R> foldElement(element: Element, initial: R, operation: (R, Element) -> R): R =
                operation(initial, element)

            fun plusElement(element: Element, context: CoroutineContext): CoroutineContext =
                ContextUtil.plus2(element, context)

            fun minusElementKey(element: Element, key: ContextKey<*>): CoroutineContext =
                if (element.key == key) EmptyCoroutineContext else element
        }
    }

    public interface ContextKey<E : Element>

    private object ContextUtil {
        fun plus2(left: CoroutineContext, context: CoroutineContext): CoroutineContext =
            if (context != EmptyCoroutineContext) {
                context.fold(left) { acc, element ->
                    val removed = acc.minusKey(element.key)
                    if (removed == EmptyCoroutineContext) element else {
                        val interceptor = removed[ContinuationInterceptor]
                        if (interceptor == null) CombinedContext(removed, element) else {
                            val left = removed.minusKey(ContinuationInterceptor)
                            when {
                                // When only the interceptor remained, the result is just the new
                                // element followed by the interceptor.
                                left == EmptyCoroutineContext -> CombinedContext(element, interceptor)
                                else -> CombinedContext(CombinedContext(left, element), interceptor)
                            }
                        }
                    }
                }
            } else {
                // Adding an empty context returns the left side unchanged.
                left
            }
    }
}
