package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fmt.livedatabus.LiveDataBus

/** The total unread count of server messages, shown as the server tab's badge. */
object UnreadEvents {
    fun observeUnreadCount(owner: LifecycleOwner, observer: Observer<Int>) {
        LiveDataBus.with<Int>("zm_unread_count").observe(owner, observer)
    }
}
