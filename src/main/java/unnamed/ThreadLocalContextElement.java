/*
 * Coroutine context element that puts a fixed value into a ThreadLocal while a coroutine runs on a
 * thread, then puts the earlier value back. updateThreadContext returns the value it replaced, and
 * kotlinx.coroutines hands that value back to restoreThreadContext when the coroutine leaves the
 * thread.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.internal.ThreadLocalKey;

public final class ThreadLocalContextElement<T> implements ThreadContextElement<T> {
    public final T value;
    public final ThreadLocal<T> threadLocal;
    public final CoroutineContext.Key<?> key;

    public ThreadLocalContextElement(T value, ThreadLocal<T> threadLocal) {
        this.value = value;
        this.threadLocal = threadLocal;
        // The key wraps the ThreadLocal, so get and minusKey match elements by that ThreadLocal. A
        // second element for the same ThreadLocal replaces this one when contexts are combined.
        this.key = new ThreadLocalKey(threadLocal);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override
    public T updateThreadContext(CoroutineContext context) {
        T oldState = this.threadLocal.get();
        this.threadLocal.set(this.value);
        return oldState;
    }

    @Override
    public void restoreThreadContext(CoroutineContext context, T oldValue) {
        this.threadLocal.set(oldValue);
    }

    @Override
    public String toString() {
        return "ThreadLocal(value=" + this.value + ", threadLocal = " + this.threadLocal + ')';
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return ThreadContextElement.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        // Returns this element only for an equal key; any other key gives null.
        return Intrinsics.areEqual(getKey(), key) ? (E)this : null;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return Intrinsics.areEqual(getKey(), key) ? EmptyCoroutineContext.INSTANCE : this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return ThreadContextElement.DefaultImpls.plus(this, context);
    }
}
