package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fmt.livedatabus.LiveDataBus

/** The server picked on the server tab: the id of each ServerNavBean that NavigationEvents posts. */
object ServerSwitchBus {
    fun observe(owner: LifecycleOwner, observer: Observer<String?>) {
        LiveDataBus.with<ServerNavBean>("zm_server").observe(owner) { observer.onChanged(it?.serverId) }
    }
}
