/*
 * Room access to the conversation table behind the private-chat list. Paged and live queries are
 * run again by Room when the table changes. Suspend reads and writes are for coroutines, and there
 * are bulk status updates. Inserts replace a row with the same primary key, so saving a
 * conversation again overwrites it.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obdario.sj.bean.ConversationBean

/**
 * The private conversations shown in the message list, newest first.
 */
@Dao
interface ConversationDao {
    @Query("SELECT * FROM conversation ORDER BY timestamp DESC")
    fun getAll(): PagingSource<Int, ConversationBean>

    /**
     * word is bound as given, so callers must add any % wildcards themselves; without them only
     * exact titles match.
     */
    @Query("SELECT * FROM conversation WHERE title LIKE :word ORDER BY timestamp DESC")
    fun search(word: String): PagingSource<Int, ConversationBean>

    @Query("SELECT * FROM conversation ORDER BY timestamp DESC")
    fun observeAll(): LiveData<List<ConversationBean>>

    @Query("SELECT * FROM conversation ORDER BY timestamp DESC")
    fun observeRecent(): LiveData<List<ConversationBean>>

    @Query("SELECT targetId FROM conversation")
    fun observeIds(): LiveData<List<String>>

    @Query("SELECT * FROM conversation ORDER BY timestamp DESC")
    suspend fun loadAll(): List<ConversationBean>

    @Query("SELECT targetId FROM conversation")
    suspend fun getAllIds(): List<String>

    /**
     * Returns null when no row has this targetId.
     */
    @Query("SELECT * FROM conversation WHERE targetId = :targetId LIMIT 1")
    suspend fun findByTargetId(targetId: String): ConversationBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(bean: ConversationBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<ConversationBean>)

    @Update
    suspend fun update(bean: ConversationBean)

    @Query("UPDATE conversation SET status = :status WHERE targetId = :targetId")
    suspend fun updateStatus(status: Int, targetId: String)

    /**
     * Sets the same status on every listed conversation in one statement; an empty list changes no
     * rows.
     */
    @Query("UPDATE conversation SET status = :flag WHERE targetId IN (:list)")
    suspend fun updateOnlineFlags(list: List<String>, flag: Int)

    /** Rewrites nothing, but tells the observers to read again. */
    @Query("UPDATE conversation SET timestamp = timestamp")
    suspend fun refresh()

    /**
     * Clears every conversation; the live and paged queries above then see an empty table.
     */
    @Query("DELETE FROM conversation")
    suspend fun deleteAll()

    @Delete
    suspend fun delete(bean: ConversationBean)
}
