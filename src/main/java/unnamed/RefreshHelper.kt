package unnamed

import androidx.lifecycle.LifecycleOwner

/** ApplyFriendViewModel's refresher of the friend-request list: holds the callback run after a refresh. */
class RefreshHelper(owner: LifecycleOwner) : RefreshScheduler(owner) {
    private var refreshCallback: (() -> Unit)? = null

    /** Null clears the callback. */
    fun setRefreshCallback(callback: (() -> Unit)?) {
        refreshCallback = callback
    }

    fun runCallback() {
        refreshCallback?.invoke()
    }
}
