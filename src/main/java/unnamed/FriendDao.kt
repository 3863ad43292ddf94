/*
 * Room data-access interface over friends_tab. It provides paged reads, lookups of uids by status,
 * replace-on-conflict inserts and deletes. A transactional helper rewrites ol_status for two uid
 * lists in one step. ol_status and status are separate columns: status is used to filter uids, and
 * ol_status is used for ordering and updates.
 */
package unnamed

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obdario.sj.bean.FriendBean

@Dao
interface FriendDao {

    @Query("SELECT * FROM friends_tab ORDER BY ol_status")
    fun getFriendsOrderedByStatus(): PagingSource<Int, FriendBean>

    /**
     * queryString is bound as-is to LIKE, so any % wildcards must already be in the argument.
     */
    @Query("SELECT * FROM friends_tab WHERE show_name LIKE :queryString ORDER BY uid ASC")
    fun searchFriendsByName(queryString: String): PagingSource<Int, FriendBean>

    @Query("SELECT uid FROM friends_tab WHERE ol_status = :olStatus")
    suspend fun getUidsByStatus(olStatus: Int): List<String>

    /**
     * Filters on the status column, not ol_status.
     */
    @Query("SELECT DISTINCT uid FROM friends_tab WHERE status != :onlineStatus")
    suspend fun getDistinctUidsNotStatus(onlineStatus: Int): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFriend(friend: FriendBean)

    @Query("DELETE FROM friends_tab")
    suspend fun deleteAllFriends()

    @Query("SELECT * FROM friends_tab WHERE uid = :uid")
    suspend fun getFriendByUid(uid: String): FriendBean?

    @Query("UPDATE friends_tab SET ol_status = :status WHERE uid IN (:uidList)")
    suspend fun updateFriendsStatus(uidList: List<String>, status: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFriends(friends: List<FriendBean>)

    @Delete
    fun deleteFriends(friends: List<FriendBean>)

    @Query("DELETE FROM friends_tab where uid=(:uid)")
    fun deleteFriendByUid(uid: String)

    /**
     * Both updates commit or roll back together. Online uids get ol_status 0 and offline uids get
     * 1. A uid in both lists ends at 1 because the second update runs last.
     */
    @Transaction
    suspend fun replaceFriendStatuses(onlineUidList: List<String>, offlineUidList: List<String>) {
        updateFriendsStatus(onlineUidList, 0)
        updateFriendsStatus(offlineUidList, 1)
    }

    /**
     * Returns the distinct uids from list whose status is not 1.
     */
    @Query("SELECT DISTINCT uid FROM friends_tab WHERE status != 1 AND uid IN (:list)")
    suspend fun getUidsInList(list: List<String>): List<String>

    @Query("SELECT COUNT(*) FROM friends_tab")
    fun count(): Int
}
