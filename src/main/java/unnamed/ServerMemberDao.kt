/*
 * Room DAO for server_member_tab, one row per member per server. Writes replace on key conflict or
 * delete whole sets. Reads find one member, list ids, search with LIKE, count, or page members for
 * the lists. Most list queries add nickname IS NOT NULL, and the online-side queries select rows
 * with ol_priority 0.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.UserBeanWithRole
import com.obdario.sj.bean.role.ServerRoleItem

/**
 * The members of the servers (table server_member_tab). A row without nickname is not yet a full member row and is
 * left out of the lists.
 */
@Dao
interface ServerMemberDao {
    /**
     * A bean with a null nickname is stored but skipped by every nickname-filtered query.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(user: UserBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(list: List<UserBean>)

    /** The sync's removed rows (members who left, were kicked or blocked): deleted by uid and server. */
    @Delete
    suspend fun replaceAll(list: List<UserBean>)

    @Query("DELETE FROM server_member_tab WHERE server_id = :serverId")
    suspend fun deleteByServer(serverId: String)

    /**
     * Removes the rows that the lists skip, those without a nickname.
     */
    @Query("DELETE FROM server_member_tab WHERE nickname IS NULL")
    suspend fun clearStale()

    @Query("DELETE FROM server_member_tab")
    suspend fun clearAll()

    /**
     * Null when the member is not stored for that server; this lookup has no nickname filter.
     */
    @Query("SELECT * FROM server_member_tab WHERE server_id = :serverId AND uid = :uid")
    suspend fun findMember(serverId: String, uid: String): UserBean?

    @Query("SELECT * FROM server_member_tab WHERE uid = :uid limit 1")
    suspend fun findMemberByUid(uid: String): UserBean?

    @Query("SELECT * FROM server_member_tab WHERE uid = :uid limit 1")
    suspend fun getUserById(uid: String): UserBean?

    @Transaction
    @Query("SELECT * FROM server_member_tab WHERE server_id = :serverId AND uid = :uid AND nickname IS NOT NULL ORDER BY creator, main_role_priority, ol_priority, pinyin")
    suspend fun findUserWithRole(serverId: String, uid: String): UserBeanWithRole

    /**
     * Matches across all servers, so one uid can return several rows.
     */
    @Query("SELECT * FROM server_member_tab WHERE uid IN (:uids)")
    suspend fun getUsersByIds(uids: List<String>): List<UserBean>

    /**
     * DISTINCT because a uid can have a row in several servers; it returns those uids with
     * ol_priority 0 in any server.
     */
    @Query("SELECT DISTINCT uid FROM server_member_tab WHERE ol_priority = 0 AND uid IN (:uids)")
    suspend fun getIdsIn(uids: List<String>): List<String>

    /**
     * role_id is matched as text containing roleId, so roleId '1' also matches a role_id
     * containing '12'.
     */
    @Query("SELECT uid FROM server_member_tab WHERE server_id = :serverId AND role_id LIKE '%'||:roleId||'%' AND nickname IS NOT NULL")
    suspend fun getUserIdsByRole(serverId: String, roleId: String): List<String>

    @Query("SELECT uid FROM server_member_tab WHERE server_id = :serverId AND ol_priority = 0 AND nickname IS NOT NULL")
    suspend fun getOnlineUserIds(serverId: String): List<String>

    /**
     * The SQL adds no wildcards, so 'ann' matches only the exact text while '%ann%' matches any
     * text containing it. A negative count means no limit in SQLite.
     */
    @Query("SELECT * FROM server_member_tab WHERE server_id = :serverId AND (show_name LIKE :query OR nickname LIKE :query OR pinyin LIKE :query) AND nickname IS NOT NULL ORDER BY pinyin LIMIT :count")
    suspend fun searchMembers(serverId: String, query: String, count: Int): List<UserBean>

    @Query("SELECT uid FROM server_member_tab WHERE server_id = :serverId AND (show_name LIKE :query OR nickname LIKE :query OR pinyin LIKE :query) AND nickname IS NOT NULL")
    suspend fun searchMemberIds(serverId: String, query: String): List<String>

    /**
     * Counts rows with ol_priority 0 and a nickname, re-emitting on every table change.
     */
    @Query("SELECT COUNT(*) FROM server_member_tab WHERE server_id = :serverId AND ol_priority = 0 AND nickname IS NOT NULL")
    fun observeCount(serverId: String): LiveData<Int>

    @Query("SELECT uid FROM server_member_tab WHERE server_id = :serverId AND nickname IS NOT NULL")
    fun observeUserIds(serverId: String): LiveData<List<String>>

    @Query("SELECT COUNT(*) FROM server_member_tab WHERE server_id = :serverId AND nickname IS NOT NULL")
    fun observeTotalCount(serverId: String): LiveData<Int>

    /**
     * Emits null while no row matches.
     */
    @Query("SELECT * FROM server_member_tab WHERE server_id = :serverId AND uid = :uid")
    fun observeMember(serverId: String, uid: String): LiveData<UserBean>

    /**
     * A role is joined when its role_id appears inside the member's role_id text, and roles are
     * ordered by role priority. No nickname filter applies.
     */
    @Query("SELECT r.* FROM server_member_tab u INNER JOIN server_role r ON u.server_id=r.server_id AND u.role_id LIKE '%'||r.role_id||'%' WHERE u.server_id=:serverId AND u.uid=:uid ORDER BY r.priority")
    fun observeRoles(serverId: String, uid: String): LiveData<List<ServerRoleItem>>

    /**
     * Creator DESC first, then main-role priority, with 9999 when the main role has no server_role
     * row, then ol_priority and pinyin. For example, a member without a matching role sorts after
     * one whose role priority is 5.
     */
    @Query("SELECT a.* FROM server_member_tab a LEFT JOIN server_role b ON a.main_role_id = b.role_id AND a.server_id = b.server_id  WHERE a.server_id = :serverId AND a.nickname IS NOT NULL ORDER BY creator DESC, COALESCE(b.priority, 9999), a.ol_priority, a.pinyin")
    fun pagingMembers(serverId: String): PagingSource<Int, UserBean>

    @Transaction
    @Query("SELECT * FROM server_member_tab WHERE server_id = :serverId AND (show_name LIKE :query OR nickname LIKE :query) AND nickname IS NOT NULL ORDER BY main_role_priority, ol_priority, pinyin")
    fun pagingMembersByQuery(serverId: String, query: String): PagingSource<Int, UserBeanWithRole>

    /**
     * Sets both online columns for the listed uids in one server, and uids without a row there are
     * skipped.
     */
    @Query("UPDATE server_member_tab SET ol_status = :olStatus, ol_priority = :olPriority WHERE server_id = :serverId AND uid IN (:uids)")
    suspend fun updateOnlineState(serverId: String, uids: List<String>, olStatus: Int, olPriority: Int)

    @Query("UPDATE server_member_tab SET ol_status = :olStatus, ol_priority = :olPriority WHERE server_id = :serverId AND uid IN (:uids)")
    suspend fun updateMemberRoles(serverId: String, uids: List<String>, olStatus: Int, olPriority: Int)
}
