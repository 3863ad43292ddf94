package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obdario.sj.bean.server.AuthBean

/**
 * The user's permissions (table auth): per channel, or for the whole server under an empty channel id.
 */
@Dao
interface AuthDao {
    @Query("SELECT name FROM auth WHERE channelId = :channelId")
    fun observeAuthList(channelId: String): LiveData<List<String>>

    @Query("SELECT channel_id FROM server_channel_id WHERE server_id = :serverId")
    fun observeChannelIds(serverId: String): LiveData<List<String>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<AuthBean>)

    @Query("DELETE FROM auth WHERE serverId = :serverId")
    suspend fun deleteByServerId(serverId: String)

    @Query("DELETE FROM auth")
    suspend fun deleteAll()
}
