/*
 * Wrapper that observeServMember registers and records, letting removeServMemberUpdatedObserver
 * find it by the wrapped observer.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMServMember;

// Passes on only the messages whose action matches the given one.
public final class ServMemberActionFilter<T> implements Observer<ZMServMember> {
    public final String action;
    public final Observer observer;

    public ServMemberActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMServMember it) {
        // Forwards the same message object; a null filter action never matches, since equals(null)
        // is false.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
