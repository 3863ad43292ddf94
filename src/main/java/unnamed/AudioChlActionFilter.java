/*
 * Wrapper that observeAudioChl registers in place of the caller's observer, holding the expected
 * action and that observer.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMAudioChl;

// Passes on only the messages whose action matches the given one.
public final class AudioChlActionFilter<T> implements Observer<ZMAudioChl> {
    public final String action;
    public final Observer observer;

    public AudioChlActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMAudioChl it) {
        // Compares with equals, so a filter built with a null action forwards nothing.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
