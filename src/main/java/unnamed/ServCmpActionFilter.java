/*
 * Wrapper that observeServCmp registers and records weakly, so removeServCmpObserver can hand this
 * exact object to removeObserver.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMServCmp;

// Passes on only the messages whose action matches the given one.
public final class ServCmpActionFilter<T> implements Observer<ZMServCmp> {
    public final String action;
    public final Observer observer;

    public ServCmpActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMServCmp it) {
        // Uses String.equals on the message's action; a filter built with a null action forwards
        // nothing.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
