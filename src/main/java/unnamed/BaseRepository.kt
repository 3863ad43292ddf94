package unnamed

import androidx.lifecycle.LifecycleOwner

/**
 * Base of the repositories: one of a server (serverId), or one of the app's own ("").
 */
open class BaseRepository(val serverId: String = "") {
    open suspend fun update() {}

    open suspend fun loadData() {}

    /** The server is opened on [owner]'s screen: its data is loaded. */
    open suspend fun attach(owner: LifecycleOwner) {
        loadData()
        update()
    }

    /** The server is closed. */
    open suspend fun detach() {}
}
