package com.obdario.sj.lc.refresher

import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.db.ZMServerDataBase
import io.rong.imlib.model.MessageContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ChatHelper

/** The refresher that updateLastMessageCoroutine hands a channel's IM conversation to. */
internal val serverMessageRefresher get() = ServerMessageCountRefresher.instance

/**
 * Keeps a server's unread and @ counts equal to the sums over its channels.
 */
class ServerMessageCountRefresher {

    suspend fun refreshServer(serverId: String) {
        val db = ZMServerDataBase.getInstance()
        val server = db.authDao().loadServer(serverId) ?: return
        val channels = db.serverDao().loadChannels(serverId).orEmpty()
        server.unread_count = channels.sumOf { it.unread_count }
        server.at_count = channels.sumOf { it.at_count }
        db.authDao().saveServer(server)
    }

    /** The server tab's start panel shows the server again: its counts are summed anew, off the main thread. */
    fun refreshPair(serverId: String?, channelId: String?) {
        if (serverId != null) CoroutineScope(Dispatchers.IO).launch { refreshServer(serverId) }
    }

    /**
     * A post channel's list was loaded: its newest post becomes the channel's last message, the channel
     * counts as read, and the server's counts are summed anew, off the main thread.
     */
    fun refreshUnreadFor(serverId: String, channelId: String, preview: String?, timestamp: Long?) {
        CoroutineScope(Dispatchers.IO).launch {
            val dao = ZMServerDataBase.getInstance().serverDao()
            val channel = dao.loadChannel(serverId, channelId) ?: return@launch
            channel.last_message = preview
            channel.last_message_timestamp = timestamp
            channel.unread_count = 0
            channel.at_count = 0
            dao.saveChannel(channel)
            refreshServer(serverId)
        }
    }

    /**
     * The channel's unread and @ counts as the IM client counts them in its conversation, and [latest] as its
     * last message; null when the conversation could not be had.
     */
    fun updateChannelBean(bean: ChannelBean, conversation: ChatHelper.ConversationResult, latest: MessageContent?): ChannelBean? {
        val data = conversation.data ?: return null
        bean.unread_count = data.unreadMessageCount
        bean.at_count = data.mentionedCount
        bean.last_message = ChatHelper.describeContent(latest)
        bean.last_message_timestamp = data.sentTime
        return bean
    }

    companion object {
        val instance by lazy { ServerMessageCountRefresher() }

        /** Every joined server's counts are summed anew, off the main thread. */
        fun refreshAll() {
            CoroutineScope(Dispatchers.IO).launch {
                ZMServerDataBase.getInstance().authDao().getAll().forEach { instance.refreshServer(it.server_id) }
            }
        }
    }
}
