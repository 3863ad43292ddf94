package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.db.ZMServerDataBase

/**
 * The channel panel's counts: how many servers the user is in (none shows the empty-server page), the sidebar's
 * new-private-message marker, and the server whose channels are shown.
 */
object UnreadCounter {
    var currentServerId: String? = null
        private set

    fun observeUnread(owner: LifecycleOwner, observer: Observer<Int?>) =
        ZMServerDataBase.getInstance().authDao().observeAllServerCount().observe(owner, observer)

    /** Shows or hides the sidebar's marker of new private messages. */
    fun setUnread(unread: Boolean) = LiveDataBus.with<Boolean>(SidebarVisibility.KEY).postValue(unread)

    fun setCurrentServerId(serverId: String?) {
        currentServerId = serverId
    }
}
