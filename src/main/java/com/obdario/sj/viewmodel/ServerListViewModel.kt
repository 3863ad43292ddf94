/*
 * Builds the sidebar's item list from the latest server list and conversation list, each cached in
 * a field. Each observer replaces its own cache (null becomes empty) and rebuilds the whole list
 * from both caches. Either source can therefore report first, and the other's rows stay absent
 * until it reports. Each rebuild also recounts conversationCount, so that value matches the last
 * list posted.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obdario.sj.bean.ConversationBean
import com.obdario.sj.bean.server.ServerBean
import unnamed.ChatEntityInterface
import unnamed.DefaultOptions
import unnamed.DividerEntity
import unnamed.MsgData
import unnamed.PrivateChatEntity
import unnamed.ServerListItem
import unnamed.ServerMoreEntity
import unnamed.ServerMsgData
import unnamed.UserChatEntity
import unnamed.UserChatMsgData

/**
 * 服务器侧边栏: the private-messages button (with the total unread count), one row per private chat with unread
 * messages, a divider, the joined servers in their order, then "add a server" and the user guide.
 */
class ServerListViewModel : ZMViewModel() {

    private val items = MutableLiveData<List<ChatEntityInterface>>()
    val itemsLiveData: LiveData<List<ChatEntityInterface>> = items

    /**
     * Both caches start empty, so a rebuild before the other source reports still yields the
     * header, divider and trailing rows.
     */
    private var servers: List<ServerBean> = emptyList()
    private var conversations: List<ConversationBean> = emptyList()

    /** Private chats shown with unread messages. */
    var conversationCount = 0
        private set

    fun observeServers(serverViewModel: ServerViewModel, owner: LifecycleOwner) {
        serverViewModel.getServerList().observe(owner) {
            servers = it ?: emptyList()
            items.value = createBaseItems()
        }
    }

    fun observeConversations(conversationViewModel: ConversationViewModel, owner: LifecycleOwner) {
        conversationViewModel.conversations.observe(owner) {
            conversations = it ?: emptyList()
            items.value = createBaseItems()
        }
    }

    /**
     * Both observers call this, and it recomputes conversationCount each time it runs.
     */
    fun createBaseItems(): ArrayList<ChatEntityInterface> {
        // Only conversations with a positive messageCount get rows. For example, counts 3, 0 and 2
        // give two rows and a header total of 5.
        val unread = conversations.filter { it.messageCount > 0 }
        conversationCount = unread.size
        val list = ArrayList<ChatEntityInterface>()
        list.add(PrivateChatEntity(MsgData().apply { value = unread.sumOf { it.messageCount } }))
        unread.forEach { conversation ->
            list.add(UserChatEntity(UserChatMsgData().apply {
                chatId = conversation.targetId
                chatText = conversation.lastMessage
                this.conversation = conversation
                value = conversation.messageCount
            }))
        }
        // The divider is always added, even with no unread chats and no servers.
        list.add(DividerEntity())
        // Servers keep the order of the observed list.
        servers.forEach { server ->
            list.add(ServerListItem(ServerMsgData().apply {
                msgId = server.icon
                msgTitle = server.server_id
                msgContent = server.title
                msgType = server.position
                value = server.at_count
                // The badge number is at_count, while flag only marks whether the server has any
                // unread messages.
                flag = server.unread_count > 0
            }))
        }
        list.add(ServerMoreEntity())
        list.add(DefaultOptions())
        return list
    }
}
