/*
 * Keeps resources that are in use findable by key while still letting the garbage collector
 * reclaim them. Each activated EngineResource is held through a weak reference registered with a
 * shared queue. A monitor task, started by the constructor, blocks on that queue. For each
 * collected referent it drops the map entry. If the inner Resource was retained, it wraps it in a
 * new EngineResource and reports it to the resource listener as released. get does the same
 * cleanup at once when it finds a cleared reference. All map reads and writes happen under the
 * instance lock.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ActiveResources {

    /**
     * Optional hook run on the monitor thread after each queued reference is handled; volatile so
     * a value set on another thread is seen by the loop.
     */
    @Nullable
    public volatile ActiveResources.CleanupListener cleanupListener;

    /**
     * Checked before each blocking wait on the queue, so a waiting loop only sees it after remove
     * returns or throws.
     */
    public volatile boolean shutdown;

    public EngineResource.ResourceListener resourceListener;

    @VisibleForTesting
    public final Map<Key, ActiveResources.ResourceWeakReference> activeMap;

    /**
     * When false, references never keep the inner Resource, so a collected entry is only dropped
     * and never reported as released.
     */
    public final boolean retainActiveResources;
    public final ReferenceQueue<EngineResource<?>> referenceQueue;

    /**
     * Sets the ResourceListener which will receive notifications when {@link
     * EngineResource} instances move into or out of an active state.
     */
    public void setResourceListener(EngineResource.ResourceListener listener) {
        // Locks the listener before this instance; any other code taking both locks needs the same
        // order to avoid deadlock.
        synchronized (listener) {
            synchronized (this) {
                this.resourceListener = listener;
            }
        }
    }

    @Nullable
    public synchronized EngineResource<?> get(Key key) {
        ActiveResources.ResourceWeakReference activeRef = activeMap.get(key);
        if (activeRef == null) {
            return null;
        }

        // A null referent means the EngineResource was collected; the entry is cleaned up here
        // instead of waiting for the monitor thread, and null is still returned.
        EngineResource<?> active = activeRef.get();
        if (active == null) {
            cleanupReference(activeRef);
        }
        return active;
    }

    @VisibleForTesting
    public ActiveResources(boolean isActiveResourceRetentionAllowed, Executor monitorExecutor) {
        this.activeMap = new HashMap<>();
        this.referenceQueue = new ReferenceQueue<>();
        retainActiveResources = isActiveResourceRetentionAllowed;

        // The task occupies the executor's thread for as long as the loop runs, blocking on the
        // queue until shutdown is set.
        monitorExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cleanupReferenceQueue();
            }
        });
    }

    public synchronized void activate(Key key, EngineResource<?> resource) {
        ActiveResources.ResourceWeakReference toPut = new ActiveResources.ResourceWeakReference(key, resource, referenceQueue,
                retainActiveResources);

        ActiveResources.ResourceWeakReference removed = activeMap.put(key, toPut);
        if (removed != null) {
            // clear() on a reference does not enqueue it, so a replaced entry never reaches the
            // monitor loop and its retained Resource is let go.
            removed.reset();
        }
    }

    public synchronized void deactivate(Key key) {
        ActiveResources.ResourceWeakReference removed = activeMap.remove(key);
        if (removed != null) {
            removed.reset();
        }
    }

    public void cleanupReference(@NonNull ActiveResources.ResourceWeakReference ref) {
        synchronized (this) {
            activeMap.remove(ref.key);

            // Entries with no retained Resource, such as non-cacheable ones or ones already reset,
            // end here after removal.
            if (!ref.isCacheable || ref.resource == null) {
                return;
            }
        }
        // Built outside the lock, so the listener callback is not made while holding this
        // instance's monitor.
        EngineResource<?> newResource =
                new EngineResource<>(ref.resource, true, false, ref.key,
                        resourceListener);
        resourceListener.onResourceReleased(ref.key, newResource);
    }

    public void cleanupReferenceQueue() {
        while (!shutdown) {
            try {
                // remove() blocks until the collector enqueues a reference; only
                // ResourceWeakReference objects are created with this queue, so the cast holds.
                ActiveResources.ResourceWeakReference ref = (ActiveResources.ResourceWeakReference) referenceQueue.remove();

                cleanupReference(ref);

                // for testing
                ActiveResources.CleanupListener current = cleanupListener;
                if (current != null) {
                    current.onCleanup();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop then checks shutdown again.
                Thread.currentThread().interrupt();
            }
        }
    }






    @VisibleForTesting
    public static final class ResourceWeakReference extends WeakReference<EngineResource<?>> {

        @Nullable
        public Resource<?> resource;
        public final Key key;


        public final boolean isCacheable;

        public ResourceWeakReference(
                @NonNull Key key,
                @NonNull EngineResource<?> referent,
                @NonNull ReferenceQueue<? super EngineResource<?>> queue,
                boolean isActiveResourceRetentionAllowed) {
            super(referent, queue);
            this.key = Preconditions.checkNotNull(key);
            // Kept only when the referent is cacheable and retention is allowed; in that case
            // checkNotNull makes a missing Resource fail here.
            this.resource =
                    referent.isCacheable() && isActiveResourceRetentionAllowed ? Preconditions.checkNotNull(referent.getResource())
                            : null;
            isCacheable = referent.isCacheable();
        }

        /**
         * Drops both the strong Resource and the referent, so nothing is retained or reported for
         * this entry.
         */
        public void reset() {
            resource = null;
            clear();
        }
    }

    public ActiveResources(boolean isActiveResourceRetentionAllowed) {
        // A single daemon thread at background priority runs the monitor, so it does not block JVM
        // exit or compete with foreground work.
        this(isActiveResourceRetentionAllowed,
                Executors.newSingleThreadExecutor(
                        new ThreadFactory() {
                            @Override
                            public Thread newThread(@NonNull final Runnable r) {
                                Thread thread = new Thread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                android.os.Process.setThreadPriority(
                                                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                                r.run();
                                            }
                                        },
                                        "glide-active-resources");
                                thread.setDaemon(true);
                                return thread;
                            }
                        }));
    }

    @VisibleForTesting
    public interface CleanupListener {
        void onCleanup();
    }

}
