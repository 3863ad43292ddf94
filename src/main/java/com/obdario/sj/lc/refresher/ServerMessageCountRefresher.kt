package com.obdario.sj.lc.refresher

import com.obdario.sj.db.ZMServerDataBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps a server's unread and @ counts equal to the sums over its channels.
 */
class ServerMessageCountRefresher {

    suspend fun refreshServer(serverId: String) {
        val db = ZMServerDataBase.getInstance()
        val server = db.authDao().loadServer(serverId) ?: return
        val channels = db.serverDao().loadChannels(serverId).orEmpty()
        server.unread_count = channels.sumOf { it.unread_count }
        server.at_count = channels.sumOf { it.at_count }
        db.authDao().saveServer(server)
    }

    /** The server tab's start panel shows the server again: its counts are summed anew, off the main thread. */
    fun refreshPair(serverId: String?, channelId: String?) {
        if (serverId != null) CoroutineScope(Dispatchers.IO).launch { refreshServer(serverId) }
    }

    companion object {
        val instance by lazy { ServerMessageCountRefresher() }

        /** Every joined server's counts are summed anew, off the main thread. */
        fun refreshAll() {
            CoroutineScope(Dispatchers.IO).launch {
                ZMServerDataBase.getInstance().authDao().getAll().forEach { instance.refreshServer(it.server_id) }
            }
        }
    }
}
