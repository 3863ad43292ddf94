package unnamed

/**
 * What the server tab shows, for the in-app notifications (SessionMode): once a server, channel or chat is
 * navigated to, a conversation is open; server mode is a channel's, else a private chat's.
 */
object NavigationState {
    @JvmStatic
    fun setServerMode(serverMode: Boolean) {
        SessionMode.serverMode = true
        SessionMode.channelMode.active = serverMode
    }
}
