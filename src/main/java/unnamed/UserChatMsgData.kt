/*
 * Chat message data carrying text, a chat id and a conversation; equality and hashing extend the
 * superclass's own with chatText and chatId.
 */
package unnamed

import com.obdario.sj.bean.ConversationBean

class UserChatMsgData : MsgData() {

    var chatText: String ?= null
    var chatId: String ?= null
    var conversation: ConversationBean ?= null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so subclass instances never compare equal.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as UserChatMsgData

        if (chatText != other.chatText) return false
        if (chatId != other.chatId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // conversation is left out here, matching equals; a null field adds 0.
        result = 31 * result + (chatText?.hashCode() ?: 0)
        result = 31 * result + (chatId?.hashCode() ?: 0)
        return result
    }
}
