/*
 * Room DAO over the server table. Single servers are read by id as Flow, LiveData or one-shot
 * suspend calls, lists come sorted by position, and writes replace on key conflict. Several
 * methods run the same SQL under different names, so their results are the same. Flow and LiveData
 * results re-emit whenever the table changes.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obdario.sj.bean.server.ServerBean
import kotlinx.coroutines.flow.Flow

/**
 * The joined servers (table server), in the user's order.
 */
@Dao
interface ServerDao {
    /**
     * Emits null while no row has the id, and again each time that row is written or deleted.
     */
    @Query("SELECT * FROM server WHERE server_id = :serverId")
    fun observeServer(serverId: String): Flow<ServerBean?>

    @Query("SELECT * FROM server WHERE server_id = :serverId")
    fun getServerFlow(serverId: String): Flow<ServerBean?>

    @Query("SELECT * FROM server WHERE server_id = :serverId")
    fun getServer(serverId: String): Flow<ServerBean?>

    /** 1 while the server has rules the user has not accepted yet. */
    @Query("SELECT COUNT(*) FROM server WHERE server_id = :serverId AND spec_notify = 1")
    fun observeServerCount(serverId: String): LiveData<Int>

    /**
     * A blocking read: Room rejects it on the main thread unless main-thread queries are allowed.
     */
    @Query("SELECT COUNT(*) FROM server")
    fun getServerCount(): Int

    @Query("SELECT COUNT(*) FROM server")
    fun observeAllServerCount(): LiveData<Int?>

    @Query("SELECT * FROM server WHERE server_id = :serverId")
    suspend fun loadServer(serverId: String): ServerBean?

    @Query("SELECT * FROM server WHERE server_id = :serverId")
    suspend fun getServerById(serverId: String): ServerBean?

    @Query("SELECT * FROM server WHERE server_id IN (:serverIds) ORDER BY position")
    suspend fun getByIds(serverIds: List<String>): List<ServerBean>

    /**
     * Ascending position, and rows with equal position come in no set order.
     */
    @Query("SELECT * FROM server ORDER BY position")
    suspend fun getAll(): List<ServerBean>

    @Query("SELECT * FROM server ORDER BY position")
    suspend fun getServers(): List<ServerBean>

    @Query("SELECT * FROM server ORDER BY position")
    fun observeAll(): Flow<List<ServerBean>>

    /**
     * Only the ids, in the same position order as getAll.
     */
    @Query("SELECT server_id FROM server ORDER BY position")
    fun observeIds(): LiveData<List<String>>

    /**
     * SQLite's REPLACE deletes the row with the same key and inserts this one, so columns are
     * overwritten rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveServer(server: ServerBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(server: ServerBean)

    /** The sync's removed rows (servers left or dismissed): deleted by id. */
    @Delete
    suspend fun insertAll(servers: List<ServerBean>)

    /**
     * Room writes the whole list inside one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(servers: List<ServerBean>)

    /** The server's rules were read: no more notice of them. */
    @Query("UPDATE server SET spec_notify = 0 WHERE server_id = :serverId")
    suspend fun clearServerInfo(serverId: String)

    /**
     * Sets both columns together; an id with no row changes nothing.
     */
    @Query("UPDATE server SET status = :state, unread_count = :count WHERE server_id = :serverId")
    suspend fun updateStatus(serverId: String, state: Int, count: Int)

    /**
     * Same statement as deleteById and deleteServer.
     */
    @Query("DELETE FROM server WHERE server_id = :serverId")
    suspend fun deleteByServer(serverId: String)

    @Query("DELETE FROM server WHERE server_id = :serverId")
    suspend fun deleteById(serverId: String)

    @Query("DELETE FROM server WHERE server_id = :serverId")
    suspend fun deleteServer(serverId: String)

    /**
     * Empties the table, after which observeAll emits an empty list and both counts emit 0.
     */
    @Query("DELETE FROM server")
    suspend fun deleteAll()
}
