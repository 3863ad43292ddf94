/*
 * Wrapper that observeChannelProfile registers in place of the caller's observer; it is not
 * recorded for observer-based removal.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMChannelProfile;

// Passes on only the messages whose action matches the given one.
public final class ChannelProfileActionFilter<T> implements Observer<ZMChannelProfile> {
    public final String action;
    public final Observer observer;

    public ChannelProfileActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMChannelProfile it) {
        // Exact, case-sensitive String.equals match; a null filter action never matches.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
