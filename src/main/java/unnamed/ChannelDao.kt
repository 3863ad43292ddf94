/*
 * Room queries over the channel table, keyed by server_id and channel_id, plus the
 * server_channel_id table of per-server channel ids. The channel list loads and queries return
 * rows in position order, and the LiveData and Flow variants emit again when the table changes.
 * Each insert replaces rows with a conflicting key, and updateChannelIds deletes and then inserts
 * inside one transaction, so readers never see a half-replaced id list.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ServerChannelIdBean
import kotlinx.coroutines.flow.Flow

/**
 * The channels of the servers (table channel), in their order within a group.
 */
@Dao
interface ChannelDao {
    @Query("SELECT * FROM channel WHERE server_id = :serverId AND channel_id = :channelId LIMIT 1")
    suspend fun loadChannel(serverId: String, channelId: String): ChannelBean?

    /** The number of joined servers (shown by the share dialog). */
    @Query("SELECT COUNT(*) FROM server")
    fun getServerCount(): Int

    /**
     * Returns only the ids, in the group's position order; an unknown server or group gives an
     * empty list.
     */
    @Query("SELECT channel_id FROM channel WHERE server_id = :serverId AND channel_group_id = :groupId ORDER BY position")
    suspend fun loadChannelsByGroup(serverId: String, groupId: String): List<String>

    /**
     * Returns each group id once, in no set order.
     */
    @Query("SELECT DISTINCT channel_group_id FROM channel WHERE server_id = :serverId")
    suspend fun loadChannelGroupIds(serverId: String): List<String>

    @Query("SELECT * FROM channel WHERE server_id = :serverId ORDER BY position")
    suspend fun loadChannels(serverId: String): List<ChannelBean>?

    @Query("SELECT * FROM channel WHERE server_id = :serverId ORDER BY position")
    suspend fun getByServerId(serverId: String): List<ChannelBean>

    @Query("SELECT * FROM channel WHERE server_id = :serverId AND channel_id = :channelId LIMIT 1")
    fun observeChannel(serverId: String, channelId: String): LiveData<ChannelBean>

    /**
     * key is bound as the whole LIKE pattern, so a substring search needs the caller's wildcards,
     * for example "%news%"; limit caps the number of rows.
     */
    @Query("SELECT * FROM channel WHERE server_id = :serverId AND title LIKE :key ORDER BY position LIMIT :limit")
    fun queryChannels(serverId: String, key: String, limit: Int): Flow<List<ChannelBean>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveChannel(channel: ChannelBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(channels: List<ChannelBean>)

    /**
     * Matches on channel_id alone, so the id is removed from every server that has it.
     */
    @Query("DELETE FROM channel WHERE channel_id = :channelId")
    suspend fun removeChannel(channelId: String)

    @Query("DELETE FROM channel WHERE server_id = :serverId")
    suspend fun deleteByServer(serverId: String)

    @Query("DELETE FROM channel WHERE server_id = :serverId")
    suspend fun deleteByServerId(serverId: String)

    @Query("DELETE FROM channel")
    suspend fun deleteAll()

    /** Replaces the ids of all the server's channels (table server_channel_id). */
    @Transaction
    suspend fun updateChannelIds(serverId: String, channelIds: List<String>) {
        // Deleting first drops ids that are missing from the new list, since REPLACE alone only
        // overwrites rows that match; an empty list leaves the server with no ids.
        deleteChannelIds(serverId)
        insertChannelIds(channelIds.map { ServerChannelIdBean(serverId, it) })
    }

    @Query("DELETE FROM server_channel_id WHERE server_id = :serverId")
    suspend fun deleteChannelIds(serverId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChannelIds(ids: List<ServerChannelIdBean>)
}
