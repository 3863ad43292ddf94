package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fmt.livedatabus.LiveDataBus

/**
 * Which bottom tab the main screen should show when a screen opens something elsewhere: 1 servers, 2 friends,
 * 3 mine, 4 discover. Opening a server, a channel or a chat leaves for the servers tab, where they are shown.
 */
object ChatSession {
    @JvmField
    val instance = this

    private val tabSwitch get() = LiveDataBus.with<Int>("zm_tab_switch")

    @JvmStatic
    fun reset() = tabSwitch.postValue(1)

    @JvmStatic
    fun prepare() = tabSwitch.postValue(1)

    @JvmStatic
    fun exit() = tabSwitch.postValue(1)

    @JvmStatic
    fun openDiscover() = tabSwitch.postValue(4)

    @JvmStatic
    fun observeTabSwitch(owner: LifecycleOwner, observer: Observer<Int>) = tabSwitch.observe(owner, observer)
}
