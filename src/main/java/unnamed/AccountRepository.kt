package unnamed

/**
 * What is cleared on this device once the account is deleted on the server.
 */
object AccountRepository {
    /** The per-user caches kept in memory and settings. */
    fun clearCache() {
        ServerLocalCache.INSTANCE.clearCache()
    }

    /** The stored login and user, and the IM session. */
    suspend fun clearLoginState() {
        ChatHelper.logout2()
        UserManager.logout()
    }
}
