/*
 * Shared observer whose onChanged ignores every value; INSTANCE serves LiveData of any type.
 */
package unnamed;

import androidx.lifecycle.Observer;

public final class NoOpObserver<T> implements Observer<Object> {
    public static final NoOpObserver INSTANCE = new NoOpObserver<>();

    @Override
    public final void onChanged(Object obj) {
    }
}
