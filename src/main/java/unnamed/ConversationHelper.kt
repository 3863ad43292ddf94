package unnamed

/**
 * A private chat deleted from the list (the conversation table drops it): it is no longer the chat to reopen.
 * The IM client keeps no conversation list of its own here, its conversations being read from the messages.
 */
object ConversationHelper {
    fun removeConversation(targetId: String) = ServerLocalCache.clearLastChatUserId(targetId)
}
