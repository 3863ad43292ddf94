/*
 * Supplies a main-thread executor through a shared instance, the coroutine IO dispatcher, and new
 * thread pools sized from the processor count.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

    public final static int cpuCount = Runtime.getRuntime().availableProcessors();
    public final static int corePoolSize = cpuCount + 1;
    /**
     * With 4 processors, the core size is 5 and the maximum 9.
     */
    public final static int maxPoolSize = cpuCount * 2 + 1;

    public final Executor mainExecutor = new MainThreadExecutor();

    public static final ThreadPools INSTANCE = new ThreadPools();

    /** The dispatcher for blocking work. */
    public static kotlinx.coroutines.CoroutineDispatcher io() {
        return kotlinx.coroutines.Dispatchers.getIO();
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }

    public static ExecutorService createThreadPool() {
        // The unbounded queue holds tasks once core threads are busy; with core timeout on,
        // threads idle for 1 second end, so an idle pool holds none. Each call builds a new pool.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /** Runs tasks on the main thread. */
    public static final class MainThreadExecutor implements Executor {
        @Override
        public final void execute(Runnable r) {
            // Posting defers the task even when called on the main thread.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

}
