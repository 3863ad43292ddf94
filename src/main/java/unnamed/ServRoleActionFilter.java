/*
 * Wrapper that observeServRole registers with observeSticky in place of the caller's observer,
 * holding the action and observer in public final fields.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMServRole;

// Passes on only the messages whose action matches the given one.
public final class ServRoleActionFilter<T> implements Observer<ZMServRole> {
    public final String action;
    public final Observer observer;

    public ServRoleActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMServRole it) {
        // A null filter action never matches, since equals(null) is false.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
