package unnamed

import com.obdario.sj.bean.user.UserLoginInfo
import com.obdario.sj.db.ZMBasicDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking

/**
 * The stored login of the current user (ZMBasicDB), for the request token.
 */
object LoginStore {
    /** Read off the main thread, which Room forbids. */
    fun currentInfo(): UserLoginInfo? = runBlocking(Dispatchers.IO) {
        ZMBasicDB.getInstance().userLoginInfoDao().getLoginInfo()
    }

    /** Emits the login at each change, null once logged out. */
    fun infoFlow(): Flow<UserLoginInfo?>? = ZMBasicDB.getInstance().userLoginInfoDao().loginFlow()
}
