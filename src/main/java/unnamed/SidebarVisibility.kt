package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fmt.livedatabus.LiveDataBus

/** Whether the server sidebar's "new message" marker should show (a private chat got new messages). */
object SidebarVisibility {
    const val KEY = "zm_sidebar_new_message"

    fun observeVisibility(owner: LifecycleOwner, observer: Observer<Boolean>) {
        LiveDataBus.with<Boolean>(KEY).observe(owner, observer)
    }

}
