/*
 * Wrapper that observeChannelMember registers and records, so removeChannelMemberObserver can look
 * it up by the wrapped observer.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMChannelMember;

// Passes on only the messages whose action matches the given one.
public final class ChannelMemberActionFilter<T> implements Observer<ZMChannelMember> {
    public final String action;
    public final Observer observer;

    public ChannelMemberActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMChannelMember it) {
        // The wrapped observer is raw-typed, so the message reaches it without a generic type
        // check.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
