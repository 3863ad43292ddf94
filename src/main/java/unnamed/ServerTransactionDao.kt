/*
 * Writes server data into ZMServerDataBase inside Room transactions: one method empties five
 * tables, and the other replaces one server's records. updateServer first reads the stored rows.
 * Each new bean then copies fields from its stored match through loadFromOld. Finally the server's
 * channels, channel groups and auths are deleted and reinserted.
 */
package unnamed

import android.util.Log
import androidx.room.Dao
import androidx.room.Transaction
import com.obdario.sj.bean.server.AuthBean
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.bean.server.ServerChannelIdBean
import com.obdario.sj.db.ZMServerDataBase

@Dao
abstract class ServerTransactionDao {
    @Transaction
    open suspend fun clearAllData() {
        val serverDataBase = ZMServerDataBase.getInstance()
        serverDataBase.authDao().deleteAll()
        serverDataBase.serverDao().deleteAll()
        serverDataBase.channelGroupDao().deleteAll()
        serverDataBase.userDao().deleteAll()
        serverDataBase.serverRoleDao().deleteAll()
    }


    @Transaction
    open suspend fun updateServer(
        servers: MutableList<ServerBean>,
        channels: MutableList<ChannelBean>,
        channelGroups: MutableList<ChannelGroupBean>,
        auths: MutableList<AuthBean>,
        channelIds: List<String>
    ) {
        // An empty list writes nothing. Otherwise only the first server is used, and the rest are
        // ignored.
        if (servers.isEmpty()) {
            return
        }
        val server = servers[0]
        val serverId = server.server_id
        // This read runs before any delete so the stored values can still be merged into the new
        // bean.
        val oldServer = ZMServerDataBase.getInstance().authDao().getServerById(serverId)
        server.loadFromOld(oldServer)
        ZMServerDataBase.getInstance().authDao().update(server)


        // The map is keyed by channel_id, and if two stored rows share an id, toMap keeps the last
        // one. A new channel with no stored match passes null to loadFromOld.
        val oldChannels = ZMServerDataBase.getInstance().serverDao().getByServerId(serverId)
            .map { oldchannel -> Pair(oldchannel.channel_id, oldchannel) }.toMap()
        channels.forEach {
            it.loadFromOld(oldChannels[it.channel_id])
        }
        Log.d("TAG", "updateServer: $channels")
        ZMServerDataBase.getInstance().serverDao().apply {
            Log.d("TAG", "updateServer before delete: ${ZMServerDataBase.getInstance().serverDao().getByServerId(serverId).size}")
            // Deleting and then inserting makes the stored set match channels exactly, so any
            // channel absent from the new list is removed.
            deleteByServerId(serverId)
            Log.d("TAG", "updateServer after delete: ${ZMServerDataBase.getInstance().serverDao().getByServerId(serverId).size}")
            insertAll(channels)
            Log.d("TAG", "updateServer after insert: ${ZMServerDataBase.getInstance().serverDao().getByServerId(serverId).size}")
        }


        val oldChannelGroups =
            ZMServerDataBase.getInstance().channelGroupDao().getByServerId(serverId)
                .map { old -> Pair(old.channel_group_id, old) }.toMap()

        channelGroups.forEach {
            it.loadFromOld(oldChannelGroups[it.channel_group_id])
        }

        ZMServerDataBase.getInstance().channelGroupDao().apply {
            deleteByServerId(serverId)
            insertAll(channelGroups)
        }

        ZMServerDataBase.getInstance().userDao().apply {
            deleteByServerId(serverId)
            insertAll(auths)
        }
        // Unlike the tables above, this method runs no delete by serverId before this call.
        ZMServerDataBase.getInstance().serverRoleDao().insertServerChannelIds(
            serverId,
            channelIds.map { id -> ServerChannelIdBean(serverId, id) })
    }
}
