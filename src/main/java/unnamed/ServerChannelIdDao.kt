/*
 * Room DAO for the channel-id rows of servers and the names in the auth table. Inserts replace on
 * key conflict, and auth names are read either once (suspend) or as LiveData that re-emits on
 * table changes.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obdario.sj.bean.server.ServerChannelIdBean

/**
 * The ids of every channel of a server (table server_channel_id), and the server-wide permissions.
 */
@Dao
interface ServerChannelIdDao {
    suspend fun insertServerChannelIds(serverId: String, ids: List<ServerChannelIdBean>) = insertAll(ids)

    /**
     * REPLACE overwrites a row whose key already exists instead of storing it twice.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(ids: List<ServerChannelIdBean>)

    @Query("SELECT name FROM auth WHERE serverId = :serverId AND channelId = ''")
    suspend fun loadAuthIds(serverId: String): List<String>

    @Query("SELECT name FROM auth WHERE serverId = :serverId AND channelId = ''")
    fun observeAuthIds(serverId: String): LiveData<List<String>?>

    /**
     * Only that server's rows go, while deleteAll empties the table.
     */
    @Query("DELETE FROM server_channel_id WHERE server_id = :serverId")
    suspend fun deleteByServer(serverId: String)

    @Query("DELETE FROM server_channel_id")
    suspend fun deleteAll()
}
