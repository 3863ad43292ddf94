package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.obdario.sj.bean.user.UserLoginInfo
import kotlinx.coroutines.flow.Flow

/**
 * The login of the current user: one row, replaced at each login.
 */
@Dao
interface UserLoginInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(info: UserLoginInfo)

    @Query("DELETE FROM login_user_info2")
    suspend fun deleteAll()

    @Transaction
    suspend fun save(info: UserLoginInfo) {
        deleteAll()
        insert(info)
    }

    /** Null when nobody is logged in. */
    @Query("SELECT * FROM login_user_info2 LIMIT 1")
    suspend fun getLoginInfo(): UserLoginInfo?

    @Query("SELECT * FROM login_user_info2 LIMIT 1")
    fun loginFlow(): Flow<UserLoginInfo>
}
