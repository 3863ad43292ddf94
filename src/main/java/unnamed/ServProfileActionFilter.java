/*
 * Wrapper that observeServProfile registers; it is not recorded in ActionMessageBus.filters, so
 * takeFilter never returns it.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMServProfile;

// Passes on only the messages whose action matches the given one.
public final class ServProfileActionFilter<T> implements Observer<ZMServProfile> {
    public final String action;
    public final Observer observer;

    public ServProfileActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMServProfile it) {
        // Exact, case-sensitive comparison of the two action strings; nothing is trimmed or
        // normalised first.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
