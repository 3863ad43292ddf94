/*
 * Room queries over the channel_group table per server, in position order, returning groups either
 * bare or with their channels as ChannelGroupWithChannelList. Each insert replaces rows with a
 * conflicting key, and the deletes clear one server or the whole table.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.bean.server.ChannelGroupWithChannelList
import kotlinx.coroutines.flow.Flow

/**
 * The channel groups of the servers (table channel_group), each with its channels.
 */
@Dao
interface ChannelGroupDao {
    @Transaction
    @Query("SELECT * FROM channel_group WHERE server_id=:serverId ORDER BY position")
    fun observeChannelGroups(serverId: String): Flow<List<ChannelGroupWithChannelList>>

    @Transaction
    @Query("SELECT * FROM channel_group WHERE server_id=:serverId ORDER BY position")
    fun queryChannelGroups(serverId: String): Flow<List<ChannelGroupWithChannelList>>

    @Transaction
    @Query("SELECT * FROM channel_group WHERE server_id=:serverId ORDER BY position")
    suspend fun loadChannelGroups(serverId: String): List<ChannelGroupWithChannelList>

    @Query("SELECT * FROM channel_group WHERE server_id=:serverId ORDER BY position")
    suspend fun getByServerId(serverId: String): List<ChannelGroupBean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<ChannelGroupBean>)

    /**
     * Sets the fold flag only on the row that matches both ids; an unknown pair changes nothing.
     */
    @Query("UPDATE channel_group SET isFold = :isFold WHERE channel_group_id = :groupId AND server_id = :serverId")
    suspend fun updateChannelGroup(serverId: String, groupId: String, isFold: Boolean)

    @Query("DELETE FROM channel_group WHERE server_id = :serverId")
    suspend fun deleteByServerId(serverId: String)

    @Query("DELETE FROM channel_group WHERE server_id = :serverId")
    suspend fun deleteByServer(serverId: String)

    @Query("DELETE FROM channel_group")
    suspend fun deleteAll()
}
