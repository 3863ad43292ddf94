/*
 * Room DAO over the ban_user table, keyed by uid strings: the banned set is either replaced as a
 * whole or edited one row at a time, and it is read back as LiveData.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obdario.sj.bean.user.BanUser

@Dao
interface BanUserDao {

    /**
     * The delete and the insert commit together in one transaction, and an empty list leaves the
     * table empty.
     */
    @Transaction
    suspend fun replaceBanUsers(users: List<String>) {
        deleteAllBanUsers()
        insertBanUsers(users.map { BanUser(it) })
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBanUsers(users: List<BanUser>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBanUser(user: BanUser)

    @Delete
    suspend fun deleteBanUser(user: BanUser)

    @Query("DELETE  FROM ban_user")
    suspend fun deleteAllBanUsers()

    @Query("SELECT uid FROM ban_user")
    fun getBannedUserIds():LiveData<List<String>>

}
