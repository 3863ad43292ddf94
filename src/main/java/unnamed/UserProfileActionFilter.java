/*
 * Wrapper registered through observeUserProfile, which observeLogin and the other user-profile
 * methods use, holding the caller's observer.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMUserProfile;

// Passes on only the messages whose action matches the given one.
public final class UserProfileActionFilter<T> implements Observer<ZMUserProfile> {
    public final String action;
    public final Observer observer;

    public UserProfileActionFilter(String action, Observer observer) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void onChanged(ZMUserProfile it) {
        // Exact String.equals match; a null filter action forwards nothing.
        if (it.getAction().equals(action)) {
            observer.onChanged(it);
        }
    }
}
