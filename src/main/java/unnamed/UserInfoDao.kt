/*
 * Room access to the login_user_info table: inserts that replace a row with the same key, a delete
 * of every row, and a Flow of the stored user.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obdario.sj.bean.user.UserInfo
import kotlinx.coroutines.flow.Flow

/**
 * Room generates the implementation; the queries are checked against the entity's table when it
 * compiles.
 */
@Dao
interface UserInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(info: UserInfo)

    @Query("DELETE FROM login_user_info")
    suspend fun deleteAll()

    @Query("SELECT * FROM login_user_info")
    fun userInfoFlow(): Flow<UserInfo>
}
