package com.obdario.sj.viewmodel

import com.obdario.sj.lc.refresher.ServerMessageCountRefresher
import unnamed.ServerRepositoryManager

/**
 * 清空指定频道的消息计数。
 * 清除完成后刷新该服务器的消息数量。
 */
internal suspend fun clearMessageCount(serverId: String, channelId: String) {
    // The channel must be removed before the refresh, so that the recount no longer includes it.
    ServerRepositoryManager.getOrCreateRepository(serverId).home.removeChannel(channelId)
    ServerMessageCountRefresher.instance.refreshServer(serverId)
}
