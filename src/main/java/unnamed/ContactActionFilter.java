/*
 * Wrapper that observeContact registers on a key built from ZMContact and the action, holding the
 * caller's observer.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMContact;

// Passes on only the messages whose action matches the given one.
public final class ContactActionFilter<T> implements Observer<ZMContact> {
    public final String action;
    public final Observer observer;

    public ContactActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMContact it) {
        // Only the action is compared; other fields of the message do not affect delivery.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
