/*
 * Threading helpers for Android: check for the main thread, wait without giving up on
 * interruption, and run work on a Handler's thread while the caller blocks for the result.
 * postAndWait posts a Callable and waits on a CountDownLatch through awaitUninterruptibly. The
 * value or exception comes back through holder objects, and the Runnable form wraps into the
 * Callable form. ThreadChecker pins its checks to one thread until released.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class ThreadUtils {
    public ThreadUtils() {
    }

    /**
     * Compares against the main Looper's thread and throws IllegalStateException on any other
     * thread.
     */
    public static void assertMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    /**
     * Restarts run from the beginning after each InterruptedException, so the body must tolerate
     * running again. Once it finishes, the interrupt flag is set again if any interruption was
     * swallowed, so callers still see it.
     */
    public static void runUninterruptibly(ThreadUtils.InterruptibleRunnable runnable) {
        boolean didGetInterrupted = false;

        while (true) {
            try {
                runnable.run();
                if (didGetInterrupted) {
                    Thread.currentThread().interrupt();
                }

                return;
            } catch (InterruptedException e) {
                didGetInterrupted = true;
            }
        }
    }

    public static void awaitUninterruptibly(final CountDownLatch latch) {
        runUninterruptibly(new ThreadUtils.InterruptibleRunnable() {
            public void run() throws InterruptedException {
                latch.await();
            }
        });
    }

    public static <V> V postAndWait(Handler handler, final Callable<V> callable) {
        // On the handler's own thread the call runs inline, because posting and then blocking this
        // thread would wait for work that could never start. Exceptions are wrapped in
        // RuntimeException.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // The holders give the posted runnable somewhere to write, as captured locals must be
            // final. The latch's countDown and await make those writes visible to this thread.
            final ThreadUtils.ResultHolder<V> result = new ThreadUtils.ResultHolder();
            ThreadUtils.ExceptionHolder error = new ThreadUtils.ExceptionHolder();
            final CountDownLatch latch = new CountDownLatch(1);
            handler.post(new Runnable() {
                public void run() {
                    try {
                        result.value = callable.call();
                    } catch (Exception e) {
                        error.exception = e;
                    }

                    // Counted down after both success and failure, so the waiting thread wakes
                    // once the runnable has run.
                    latch.countDown();
                }
            });
            awaitUninterruptibly(latch);
            if (error.exception != null) {
                RuntimeException runtimeException = new RuntimeException(error.exception);
                // The rethrown trace lists the callable's frames first, then this caller's frames,
                // so both threads show in one trace.
                runtimeException.setStackTrace(concatStackTraces(error.exception.getStackTrace(), runtimeException.getStackTrace()));
                throw runtimeException;
            } else {
                return result.value;
            }
        }
    }

    public static void postAndWait(Handler handler, final Runnable runnable) {
        // Runs the runnable through the Callable form and discards the null result.
        postAndWait(handler, new Callable<Void>() {
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    /**
     * Inner elements come first: 3 inner and 2 outer give 5, with inner at 0 to 2 and outer at 3
     * and 4.
     */
    public static StackTraceElement[] concatStackTraces(StackTraceElement[] inner, StackTraceElement[] outer) {
        StackTraceElement[] combined = new StackTraceElement[inner.length + outer.length];
        System.arraycopy(inner, 0, combined, 0, inner.length);
        System.arraycopy(outer, 0, combined, inner.length, outer.length);
        return combined;
    }

    /**
     * Bound to the thread that constructs it; verifyThread throws IllegalStateException on any
     * other thread.
     */
    public static class ThreadChecker {
        @Nullable
        public Thread thread = Thread.currentThread();

        public ThreadChecker() {
        }

        public void verifyThread() {
            // After release, the next caller's thread becomes the bound one.
            if (this.thread == null) {
                this.thread = Thread.currentThread();
            }

            if (Thread.currentThread() != this.thread) {
                throw new IllegalStateException("Wrong thread");
            }
        }

        public void release() {
            this.thread = null;
        }
    }

    private static class ExceptionHolder {
        @Nullable
        Exception exception;

        private ExceptionHolder() {
        }
    }

    private static class ResultHolder<V> {
        @Nullable
        V value;

        private ResultHolder() {
        }
    }

    public interface InterruptibleRunnable {
        void run() throws InterruptedException;
    }
}
