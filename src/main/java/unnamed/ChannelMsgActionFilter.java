/*
 * Wrapper that observeChannelMsg registers with observeSticky; it is not recorded, so removal goes
 * by owner through removeChannelMsgObservers.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMChannelMsg;

// Passes on only the messages whose action matches the given one.
public final class ChannelMsgActionFilter<T> implements Observer<ZMChannelMsg> {
    public final String action;
    public final Observer observer;

    public ChannelMsgActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMChannelMsg it) {
        // Drops messages arriving on this key with another action; a null filter action drops all
        // of them.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
