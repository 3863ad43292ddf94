package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMSysMsg;

// Passes on only the messages whose action matches the given one.
public final class SysMsgActionFilter<T> implements Observer<ZMSysMsg> {
    public final String action;
    public final Observer observer;

    public SysMsgActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMSysMsg it) {
        // Only exact, case-sensitive matches reach the observer. A null getAction() throws here
        // instead of being dropped quietly.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
