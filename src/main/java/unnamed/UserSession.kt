package unnamed

/** The user's current place in the app, as ServerLocalCache keeps it. */
object UserSession {
    fun currentServerId(): String? = ServerLocalCache.getCurrentServerId()

    fun getChannel(serverId: String): String? = ServerLocalCache.getChannel(serverId)

    fun lastChatUserId(): String? = ServerLocalCache.getLastChatUserId()

    fun getUserId(): String? = UserInfoHolder.currentUserId
}
