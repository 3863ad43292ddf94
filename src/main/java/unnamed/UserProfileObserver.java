/*
 * Refreshes on profile events for one user. The constructor subscribes two lifecycle-bound
 * observers on ActionMessageBus: user updated events lead to updateInfo and user state events lead
 * to updateState. Both are filtered by the target id in UserInfoHolder, which is read at each
 * event, so a change to the held id applies without resubscribing. Here the two hooks only log; a
 * subclass can override them.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obdario.sj.im.messageType.ZMUserProfile;
import kotlin.jvm.internal.Intrinsics;

public class UserProfileObserver extends RefreshScheduler {
    public UserProfileObserver(LifecycleOwner owner) {
        // super(owner) must run first, and the same owner then bounds both subscriptions.
        super(owner);
        ActionMessageBus.INSTANCE.observeUserUpdated(owner, new Observer<ZMUserProfile>() {
            @Override
            public final void onChanged(ZMUserProfile it) {
                // Events are ignored while no target id is held. Only profiles whose target id
                // equals the held one (Intrinsics.areEqual) trigger a refresh.
                if (UserInfoHolder.INSTANCE.getTargetId() != null) {
                    if (Intrinsics.areEqual(it.getTarget_id(), UserInfoHolder.INSTANCE.getTargetId())) {
                        UserProfileObserver.this.updateInfo();
                    }
                }
            }
        });
        ActionMessageBus.INSTANCE.observeUserStateChanged(owner, new Observer<ZMUserProfile>() {
            @Override
            public final void onChanged(ZMUserProfile it) {
                // Applies the same target id filter as the observer above, but calls updateState.
                if (UserInfoHolder.INSTANCE.getTargetId() != null) {
                    if (Intrinsics.areEqual(it.getTarget_id(), UserInfoHolder.INSTANCE.getTargetId())) {
                        UserProfileObserver.this.updateState();
                    }
                }
            }
        });
    }


    /**
     * Logs under the "Mrfr" tag with the method name as the only argument.
     */
    public void updateInfo() {
        Logger.log("Mrfr", new Object[]{"updateInfo"});
    }

    public void updateState() {
        Logger.log("Mrfr", new Object[]{"updateState"});
    }

}
