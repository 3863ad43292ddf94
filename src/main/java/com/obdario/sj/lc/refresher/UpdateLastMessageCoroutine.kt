/*
 * Refreshes a channel's stored last message by loading the channel from the server's repository
 * and fetching its conversation. If the conversation has no latest message, or only an
 * UnknownMessage, the content comes from a separate message fetch; otherwise the conversation's
 * own latest message is used. Either way, serverMessageRefresher.updateChannelBean builds the new
 * channel bean, and the bean is saved only when it is non-null. Each save runs in a new IO
 * CoroutineScope, so it is not tied to the caller's coroutine.
 */
package com.obdario.sj.lc.refresher

import com.obdario.sj.db.ZMServerDataBase
import unnamed.ChatHelper
import unnamed.ChatHelper.getLogger
import unnamed.ServerRepositoryManager
import io.rong.imlib.model.UnknownMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 更新频道最近一条消息
 */
internal suspend fun updateLastMessageCoroutine(
    serverId: String,
    conversationId: String
) {
    // An unknown conversation id ends the call quietly, with no fetch and no log.
    val bean =
        ServerRepositoryManager.getOrCreateRepository(serverId).home.loadChannel(
            conversationId
        )
            ?: return
    getLogger().d(
        "refreshServerChannelMessageCount",
        "fetch",
        bean.title
    )
    // errorMessage is never read, so a null conversation is handled like one with no latest
    // message.
    ChatHelper.getConversationWithChannel(
        3,
        bean.server_id,
        bean.channel_id
    ) { conversation, errorMessage ->
        if (conversation?.data?.latestMessage == null || conversation.data?.latestMessage is UnknownMessage) {
            // 会话中没有可用的最近消息时，从消息列表中取
            ChatHelper.getMessages2(
                3,
                bean.server_id,
                bean.channel_id
            ) {
                // The conversation passed on here may be null, and the content comes from the
                // fetched message list.
                CoroutineScope(Dispatchers.IO).launch {
                    // 刷新频道信息
                    val newChannelBean =
                        serverMessageRefresher.updateChannelBean(
                            bean,
                            conversation,
                            ChatHelper.getLatestContent(it)
                        )
                    newChannelBean?.run {
                        ZMServerDataBase.getInstance().serverDao().saveChannel(newChannelBean)
                    }
                }

            }
            return@getConversationWithChannel
        } else {
            // conversation and its latest message are non-null here, because the if check above
            // would otherwise have matched.
            CoroutineScope(Dispatchers.IO).launch {
                // 刷新频道信息
                val newChannelBean =
                    serverMessageRefresher.updateChannelBean(
                        bean,
                        conversation,
                        conversation.data?.latestMessage
                    )
                newChannelBean?.run {
                    getLogger().d(
                        "refreshServerChannelMessageCount",
                        "write",
                        conversation.message,
                        bean.last_message
                    )
                    ZMServerDataBase.getInstance().serverDao().saveChannel(newChannelBean)
                }
            }
        }
    }
}
