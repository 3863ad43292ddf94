/*
 * Writes the given channel id and time as a channel's last message, but only after the
 * conversation id resolves to a channel in the server repository. The loaded bean itself is used
 * only for that check.
 */
package com.obdario.sj.lc.refresher

import com.obdario.sj.db.ZMServerDataBase

/**
 * 更新频道最近一条消息
 */
internal suspend fun updateLastMessageDbCoroutine(
    serverId: String,
    conversationId: String,
    channelId: String,
    time: Long?
) {
    val bean =
        ServerRepositoryManager.getOrCreateRepository(serverId).serverHomeRepository.loadChannel(
            conversationId
        )
            ?: return
    getLogger().d(
        "refreshServerChannelMessageCount",
        "write",
        channelId,
        time
    )
    ZMServerDataBase.instance.serverDao()
        .updateLastMessage(conversationId, channelId, time)
}
