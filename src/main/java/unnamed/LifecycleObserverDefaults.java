/*
 * Supplies static no-op bodies for the six DefaultLifecycleObserver callbacks, each taking the
 * observer as $this and the lifecycle owner; an observer that delegates to them ignores create,
 * start, resume, pause, stop and destroy events.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/** Empty default implementations of the {@link DefaultLifecycleObserver} callbacks. */
public final class LifecycleObserverDefaults {

    public static void $default$onCreate(DefaultLifecycleObserver $this, LifecycleOwner owner) {
    }

    public static void $default$onStart(DefaultLifecycleObserver $this, LifecycleOwner owner) {
    }

    public static void $default$onResume(DefaultLifecycleObserver $this, LifecycleOwner owner) {
    }

    public static void $default$onPause(DefaultLifecycleObserver $this, LifecycleOwner owner) {
    }

    public static void $default$onStop(DefaultLifecycleObserver $this, LifecycleOwner owner) {
    }

    public static void $default$onDestroy(DefaultLifecycleObserver $this, LifecycleOwner owner) {
    }
}
