/*
 * Turns a nullable conversation into a navigation event: a present conversation is posted as a
 * chat target, and a missing one opens chat with no target.
 */
package unnamed

import com.obdario.sj.bean.ConversationBean
import com.obdario.sj.server.chat.entity.ChatNavBean

object ConversationNavigator : (ConversationBean?) -> Unit {
    override fun invoke(conversation: ConversationBean?) {
        navigate(conversation)
    }

    fun navigate(conversation: ConversationBean?) {
        // The whole conversation rides along as extraData, and openChat is false.
        if (conversation != null) {
            ChatNavBean(
                conversation.targetId,
                conversation.title,
                openChat = false
            ).also { bean ->
                bean.extraData = conversation
                NavigationEvents.Companion.postChat(bean)
            }
        } else {
            NavigationEvents.Companion.openChat()
        }
    }
}
