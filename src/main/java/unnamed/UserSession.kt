package unnamed

/** The user's current place in the app, as ServerLocalCache keeps it. */
object UserSession {
    /** Stores a finished login at once (the profile step finishes right after). */
    fun save(data: com.obdario.sj.bean.user.SMSLoginData) = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { UserManager.saveLoginData(data) }

    fun currentServerId(): String? = ServerLocalCache.getCurrentServerId()

    fun getChannel(serverId: String): String? = ServerLocalCache.getChannel(serverId)

    fun lastChatUserId(): String? = ServerLocalCache.getLastChatUserId()

    fun getUserId(): String? = UserInfoHolder.currentUserId

    fun getUid(): String? = getUserId()
}
