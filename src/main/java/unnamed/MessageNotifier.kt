package unnamed

import io.rong.imlib.model.Message

/**
 * Recent messages per conversation (target + channel), kept as they are sent, loaded or received,
 * so that a chat opens on them before the first history page comes.
 */
class MessageNotifier private constructor() {
    private val conversations = HashMap<String, LinkedHashMap<Int, Message>>()

    /** Newest first. */
    @Synchronized
    fun queryLocal(targetId: String, channelId: String): Collection<Message> =
        conversations[targetId + "/" + channelId]?.values?.sortedByDescending { it.sentTime } ?: emptyList()

    @Synchronized
    fun track(message: Message) {
        if (message.messageId <= 0) return
        val key = message.targetId + "/" + (message.channelId ?: "")
        val messages = conversations.getOrPut(key) { LinkedHashMap() }
        messages[message.messageId] = message
        if (messages.size > MAX) messages.remove(messages.keys.first())
    }

    fun track(messages: List<Message>) = messages.forEach { track(it) }

    companion object {
        private const val MAX = 50

        @JvmField
        val instance = MessageNotifier()

        @JvmStatic
        fun notify(message: Message) = instance.track(message)
    }
}
