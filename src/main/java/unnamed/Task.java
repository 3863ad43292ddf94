/*
 * Holds one outcome that is set once: a result, an error or a cancellation. Every read and write
 * of that state goes through lock. Continuations added before completion are queued and run under
 * the lock by whichever trySet call completes the task; those added afterwards are scheduled at
 * once. callAsync and scheduleContinuation turn a callable's outcome into a result, an error or a
 * cancellation on a new task. An error still unread when trySetError finishes gets an
 * unobservedErrorNotifier, which the first getError call triggers and clears.
 */
package unnamed;

import bolts.ExecutorException;
import bolts.UnobservedTaskException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class Task<TResult> {
    /**
     * Assigned from y6.b() in the static block; continueWith without an executor uses it.
     */
    public static final Executor defaultExecutor;
    public static volatile UnobservedExceptionHandler unobservedExceptionHandler;
    /**
     * Shared pre-completed tasks that forResult hands out, so forResult(true) returns the same
     * instance each time.
     */
    public static Task<?> completedNullTask;
    public static Task<Boolean> completedTrueTask;
    public static Task<Boolean> completedFalseTask;
    /**
     * The outcome fields; the synchronized getters read them under lock.
     */
    public boolean cancelled;
    public TResult result;
    public boolean completed;

    public Exception error;
    /**
     * Set by getError and reset to false by trySetError, so it records whether anyone read the
     * error after completion.
     */
    public boolean errorObserved;
    public d7 unobservedErrorNotifier;
    public final Object lock = new Object();
    /**
     * Pending continuations. runContinuations sets this to null once they run; continueWith checks
     * completion under the same lock first, so it never adds to the null list.
     */
    public List<a7<TResult, Void>> continuations = new ArrayList();

    public Task() {
    }

    public Task(TResult result) {
        // The field initialisers run before this body, so continuations is already a list when
        // trySetResult runs them.
        this.trySetResult(result);
    }

    public Task(boolean cancelled) {
        // true yields a cancelled task; false yields one completed with a null result.
        if (cancelled) {
            this.trySetCancelled();
        } else {
            this.trySetResult(null);
        }
    }

    public static <TResult> Task<TResult> call(final Callable<TResult> callable, Executor executor) {
        return callAsync(callable, executor, null);
    }

    public static <TResult> Task<TResult> forResult(TResult value) {
        // A null value or a Boolean reuses a shared task; any other value gets a fresh completed
        // task.
        if (value == null) {
            return (Task<TResult>) completedNullTask;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? (Task<TResult>) completedTrueTask : (Task<TResult>) completedFalseTask;
        }
        c7<TResult> tcs = new c7();
        tcs.a(value);
        return tcs.a();
    }

    public static <TResult> Task<TResult> forError(Exception error) {
        c7<TResult> tcs = new c7();
        tcs.a(error);
        return tcs.a();
    }

    /**
     * The token is checked on the executor's thread, just before the callable runs.
     * CancellationException is caught before Exception because it is a subclass; it becomes a
     * cancellation, and any other exception becomes the error. If execute itself throws, the task
     * fails with an ExecutorException wrapping that exception. The returned task may still be
     * pending.
     */
    public static <TResult> Task<TResult> callAsync(Callable<TResult> callable, final Executor executor, final z6 token) {
        final c7<TResult> tcs = new c7<>();
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (token != null && token.a()) {
                        tcs.b();
                        return;
                    }
                    try {
                        tcs.a(callable.call());
                    } catch (CancellationException e) {
                        tcs.b();
                    } catch (Exception e) {
                        tcs.a(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.a(new ExecutorException(e));
        }
        return tcs.a();
    }

    /**
     * The same pattern as callAsync, except the continuation receives the antecedent task and its
     * return value becomes the result of the tcs task.
     */
    public static <TContinuationResult, TResult> void scheduleContinuation(final c7<TContinuationResult> completionSource, final a7<TResult, TContinuationResult> continuation, final Task<TResult> task, Executor executor, final z6 cancellationToken) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (cancellationToken != null && cancellationToken.a()) {
                        completionSource.b();
                        return;
                    }

                    try {
                        TContinuationResult result = continuation.a(task);
                        completionSource.a(result);
                    } catch (CancellationException e) {
                        completionSource.b();
                    } catch (Exception e) {
                        completionSource.a(e);
                    }
                }
            });
        } catch (Exception e) {
            completionSource.a(new ExecutorException(e));
        }
    }

    public static <TContinuationResult, TResult> void runContinuation(c7<TContinuationResult> completionSource, a7<TResult, TContinuationResult> continuation, Task<TResult> task, Executor executor, z6 cancellationToken) {
        // Queued continuations come here when their task completes, so queued and late
        // continuations share one scheduling path.
        scheduleContinuation(completionSource, continuation, task, executor, cancellationToken);
    }

    public static UnobservedExceptionHandler getUnobservedExceptionHandler() {
        return Task.unobservedExceptionHandler;
    }

    /**
     * @return a task that completes once the continuation has run on the given executor
     */
    public <TContinuationResult> Task<TContinuationResult> continueWith(final a7<TResult, TContinuationResult> continuation, final Executor executor, final z6 cancellationToken) {
        boolean completed;
        final c7<TContinuationResult> tcs = new c7<>();
        // Checking completion and queueing happen under one lock hold, so a trySet running
        // concurrently either sees the queued continuation or has already completed the task;
        // either way the continuation runs once. For an already completed task, scheduling happens
        // after the lock is released.
        synchronized (lock) {
            completed = isCompleted();
            if (!completed) {
                continuations.add(new a7<TResult, Void>() {
                    @Override
                    public Void a(Task<TResult> task) {
                        Task.runContinuation(tcs, continuation, task, executor, cancellationToken);
                        return null;
                    }
                });
            }
        }
        if (completed)
            scheduleContinuation(tcs, continuation, this, executor, cancellationToken);

        return tcs.a();
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(a7<TResult, TContinuationResult> continuation) {
        // Uses defaultExecutor and no cancellation token.
        return continueWith(continuation, defaultExecutor, null);
    }

    public TResult getResult() {
        synchronized (lock) {
            return this.result;
        }
    }

    public boolean isCompleted() {
        synchronized (lock) {
            return this.completed;
        }
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return this.cancelled;
        }
    }

    public boolean isFaulted() {
        // Goes through getError, so asking whether the task faulted counts as reading the error
        // and triggers any pending notifier.
        synchronized (lock) {
            return this.getError() != null;
        }
    }

    /**
     * Called only from the trySet methods while they hold lock; synchronized is reentrant, so
     * taking it again does not block. A checked exception from a continuation is wrapped in a
     * RuntimeException and thrown out of the trySet call that completed the task.
     */
    public final void runContinuations() {
        synchronized (lock) {
            Iterator<a7<TResult, Void>> iterator = continuations.iterator();
            while (iterator.hasNext()) {
                a7<TResult, Void> next = iterator.next();
                try {
                    next.a(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            this.continuations = null;
        }
    }

    public boolean trySetCancelled() {
        synchronized (lock) {
            // Only the first completion counts; later trySet calls return false and change
            // nothing.
            if (completed)
                return false;
            completed = true;
            cancelled = true;
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    public boolean trySetResult(TResult result) {
        synchronized (lock) {
            if (completed)
                return false;
            completed = true;
            this.result = result;
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    public boolean trySetError(Exception error) {
        synchronized (lock) {
            if (completed)
                return false;
            completed = true;
            this.error = error;
            // Continuations run next, and any that call getError set this back to true. Only if
            // none did and a handler is installed is the notifier created.
            errorObserved = false;
            lock.notifyAll();
            runContinuations();
            if (!errorObserved && Task.getUnobservedExceptionHandler() != null)
                unobservedErrorNotifier = new d7(this);
            return true;
        }
    }

    public Exception getError() {
        synchronized (lock) {
            // Reading a non-null error marks it observed and calls a() on the notifier once before
            // dropping it; a null error leaves all state alone.
            if (error != null) {
                errorObserved = true;
                if (unobservedErrorNotifier != null) {
                    unobservedErrorNotifier.a();
                    unobservedErrorNotifier = null;
                }
            }
            return error;
        }
    }

    static {
        y6.a();
        defaultExecutor = y6.b();
        x6.b();
        // The shared tasks complete in their constructors, so forResult returns tasks that are
        // already finished.
        Task.completedNullTask = new Task<>(null);
        Task.completedTrueTask = new Task<>(Boolean.valueOf(true));
        Task.completedFalseTask = new Task<>(Boolean.valueOf(false));
        new Task<>(true);
    }

    public interface UnobservedExceptionHandler {
        void onUnobservedException(Task<?> task, UnobservedTaskException e);

    }

}
