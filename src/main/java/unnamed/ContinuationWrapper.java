/*
 * Wraps a continuation so that it reports its own coroutine context while passing each resumption
 * straight to the wrapped continuation. Stack-frame lookups go to the delegate only when the
 * delegate is itself a CoroutineStackFrame, so debug stack walking can continue past the wrapper.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public final class ContinuationWrapper<T> implements Continuation<T>, CoroutineStackFrame {
   public final Continuation<T> delegate;
   public final CoroutineContext context;

   public ContinuationWrapper(Continuation<? super T> delegate, CoroutineContext context) {
      this.delegate = (Continuation<T>)delegate;
      this.context = context;
   }

   @Override
   public CoroutineStackFrame getCallerFrame() {
      Continuation<T> delegate = this.delegate;
      return (CoroutineStackFrame)(delegate instanceof CoroutineStackFrame ? delegate : null);
   }

   @Override
   public StackTraceElement getStackTraceElement() {
      // Null means the wrapper contributes no frame of its own to reconstructed stack traces.
      return null;
   }

   @Override
   public CoroutineContext getContext() {
      return this.context;
   }

   @Override
   public void resumeWith(Object result) {
      this.delegate.resumeWith(result);
   }
}
