package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fmt.livedatabus.LiveDataBus

/** The server tab's view-mode changes (e.g. a full-screen channel), on the event bus. */
object ServerStateEvents {
    private val viewMode get() = LiveDataBus.with<ServerViewMode>("zm_server_view_mode")

    @JvmStatic
    fun observeViewMode(owner: LifecycleOwner, observer: Observer<ServerViewMode>) = viewMode.observe(owner, observer)
}
