/*
 * Submits c tasks to a thread pool sized from the CPU count. execute first checks task.a: unless
 * it equals c.b.U, the c$e.a mapping may select one of two IllegalStateException cases. Otherwise
 * task.a is set to c.b.V, task.f and task.e are copied into task.b_3, and task.c_3 goes to the
 * pool.
 */
package unnamed;

import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.a.c$e;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give 5 core threads and a maximum of 9.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAXIMUM_POOL_SIZE = (CPU_COUNT * 2) + 1;
    // Treats every queued task as having the same priority.
    public static final Comparator<Runnable> QUEUE_COMPARATOR =
            new Comparator() {
                @Override
                public final int compare(Object obj, Object obj2) {
                    return 0;
                }
            };
    public ThreadPoolExecutor executor;

    public TaskExecutor() {
        if (executor == null) {
            // PriorityBlockingQueue is unbounded, so 5 is only its initial capacity and queued
            // tasks are not rejected for lack of room.
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, new PriorityBlockingQueue(5, QUEUE_COMPARATOR));
        }
    }

    public final void execute(c task) {

        Executor executor = this.executor;

        if (task.a != c.b.U) {
            switch (c$e.a[task.a - 1]) {
                case 1:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case 2:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        task.a = c.b.V;
        c.h param = task.b_3;
        param.a = task.f;
        param.b = task.e;
        executor.execute(task.c_3);
    }
}
