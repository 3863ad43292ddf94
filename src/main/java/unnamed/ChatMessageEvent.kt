package unnamed

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/** A message received, sent or recalled in a conversation, as the chat screens are told of it. */
data class ChatMessageEvent(
    val conversationType: Int,
    val targetId: String?,
    val channelId: String?,
    val messageId: Int,
    val identifier: String?,
    val isAtMe: Boolean?,
    val rcMessage: Message?,
    val isResumed: Boolean = false
) {
    val message: Message get() = rcMessage!!
    val objectName: String? get() = identifier
}

/** A message's expansion changed (e.g. pinned, a join request handled). */
data class ExpansionEvent(val message: Message?, val expansion: Map<String, String>?)

/** Another device of this user read a conversation up to now. */
data class ReadStatusEvent(val type: Conversation.ConversationType, val targetId: String, val channelId: String)
