package unnamed

import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.repository.UserRepository

/**
 * The logged-in user: his login (token) and profile, kept in ZMBasicDB.
 */
object UserManager {
    @JvmStatic
    val instance get() = this

    /** Kotlin callers that name the Java singleton field. */
    val INSTANCE: UserManager get() = this

    // Its getter takes another JVM name: getCurrentUser() below is the function other callers name.
    @get:JvmName("currentUserValue")
    val currentUser: UserInfo? get() = getUserInfo()

    @Volatile
    private var user: UserInfo? = null

    /** A stored token that has not expired (access_token_expire_in is in epoch seconds). */
    @JvmStatic
    fun isLoggedIn(): Boolean {
        val info = LoginStore.currentInfo() ?: return false
        return info.access_token.isNotEmpty() && info.access_token_expire_in * 1000 > System.currentTimeMillis()
    }

    /** Stores the login and the user, replacing any earlier login. */
    suspend fun saveLoginData(data: SMSLoginData) {
        val db = ZMBasicDB.getInstance()
        db.userInfoDao().deleteAll()
        db.userInfoDao().insert(data.user)
        db.userLoginInfoDao().save(data.user_login)
        user = data.user
        ChatHelper.connect(data.user.im_token)
    }

    /** The stored user changed (MainApplication observes it); the first one of a launch connects to IM. */
    fun onUserInfoChanged() {
        UserRepository.userInfoLiveData?.value?.let {
            if (user == null) ChatHelper.connect(it.im_token)
            user = it
        }
    }

    @JvmStatic
    fun getUserInfo(): UserInfo? = user

    fun userInfo(): UserInfo? = user

    fun getCurrentUser(): UserInfo? = user

    fun currentUser(): UserInfo? = user

    fun currentUserInfo(): UserInfo? = user

    /** Drops the stored login and user (after the server ended the session). */
    suspend fun logout() {
        val db = ZMBasicDB.getInstance()
        db.userLoginInfoDao().deleteAll()
        db.userInfoDao().deleteAll()
        user = null
    }

    // The message rows' IM calls under this name.
    /** Stores the reaction counts (or other entries) in the message's expansion. */
    fun updateMessageExpansion(expansion: HashMap<String, String>, messageUid: String) =
        ImApi.updateMessageExpansion3(expansion, messageUid)

    /** Deletes messages kept on this device; the callback says whether it did. */
    fun recallMessages(messageIds: IntArray, callback: (Boolean) -> Unit) =
        ImApi.deleteMessages2(messageIds) { callback(it == true) }

    /** Up to count messages of the given types sent before time, from the IM service. */
    fun getHistoryMessages(
        chatType: Int, targetId: String, channelId: String, objectNames: List<String>, time: Long, count: Int,
        callback: (List<ChatMessage<*>>) -> Unit
    ) = ImApi.loadHistoryMessagesByNames(chatType, targetId, channelId, objectNames, time, count) { list, _, _ -> callback(list ?: emptyList()) }
}
