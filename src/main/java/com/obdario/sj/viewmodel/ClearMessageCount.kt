package com.obdario.sj.viewmodel

import com.obdario.sj.lc.refresher.ServerMessageCountRefresher
import io.rong.imlib.ChannelClient
import io.rong.imlib.model.Conversation
import unnamed.ServerRepositoryManager

/**
 * 清空指定频道的消息计数。
 * 清除完成后刷新该服务器的消息数量。
 */
internal suspend fun clearMessageCount(serverId: String, channelId: String) {
    // The channel's counts must be cleared before the refresh, so that the recount no longer includes them.
    val home = ServerRepositoryManager.getOrCreateRepository(serverId).home
    home.loadChannel(channelId)?.let {
        it.unread_count = 0
        it.at_count = 0
        home.saveChannel(it)
    }
    // The IM client counts the channel's unread and @ messages anew from here, as a received message reads them.
    ChannelClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, serverId, channelId, null)
    ServerMessageCountRefresher.instance.refreshServer(serverId)
}
