package com.obdario.sj.lc.refresher

import com.obdario.sj.db.ZMServerDataBase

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

    companion object {
        val instance by lazy { ServerMessageCountRefresher() }
    }
}
