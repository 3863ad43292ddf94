package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.lc.refresher.ServerMessageCountRefresher
import com.obdario.sj.viewmodel.ServerViewModel

/**
 * Opens the server picked on the server tab: its repositories (home, members, online members) are bound to
 * [owner] and load it from the backend (closing the server open before); then its unread counts are summed.
 */
object ServerPreloader {
    fun preload(fragment: Fragment, owner: LifecycleOwner, serverId: String) {
        ViewModelProvider(fragment).get(ServerViewModel::class.java).syncServerCallback(serverId, owner) {
            ServerMessageCountRefresher.instance.refreshServer(it)
        }
    }
}
