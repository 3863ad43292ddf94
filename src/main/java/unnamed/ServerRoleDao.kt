/*
 * Room DAO for the server_role table, keyed by server_id. List queries return a server's roles
 * ordered by priority, either as a one-shot suspend call or as a Flow that re-emits when the table
 * changes. replaceRoles swaps a server's whole role set in one transaction.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obdario.sj.bean.role.ServerRoleItem
import kotlinx.coroutines.flow.Flow

@Dao
interface ServerRoleDao {

    /**
     * Rows whose primary key already exists are overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRoles(roles: List<ServerRoleItem>)

    @Query("SELECT * FROM server_role WHERE server_id = :serverId ORDER BY priority")
    suspend fun queryRoles(serverId: String): List<ServerRoleItem>

    @Query("SELECT * FROM server_role WHERE server_id = :serverId ORDER BY priority")
    fun observeRoles(serverId: String): Flow<List<ServerRoleItem>>

    /**
     * Not suspend, so it blocks its calling thread; it returns null when no row matches.
     */
    @Query("SELECT role_color FROM server_role WHERE server_id = :serverId AND role_id = :roleId")
    fun queryRoleColor(serverId: String, roleId: String): String?

    @Query("SELECT role_id FROM server_role WHERE server_id = :serverId AND role_id IN (:roleIds) ORDER BY priority")
    suspend fun queryRoleIds(serverId: String, roleIds: List<String>): List<String>

    @Query("DELETE FROM server_role WHERE server_id = :serverId")
    suspend fun deleteByServerId(serverId: String)

    /**
     * The delete and insert commit together, so readers never see a server without roles in
     * between; an empty list leaves the server with none.
     */
    @Transaction
    suspend fun replaceRoles(serverId: String, roles: List<ServerRoleItem>) {
        deleteByServerId(serverId)
        insertRoles(roles)
    }

    /**
     * Clears the roles of every server.
     */
    @Query("DELETE FROM server_role")
    suspend fun deleteAll()
}
