package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.ChannelGroupWithChannelList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ServerRepositoryManager

/**
 * 读取服务器频道分组列表，并在主线程回调结果。
 */
internal suspend fun getGroupList(
    serverId: String,
    callback: (List<ChannelGroupWithChannelList>) -> Unit,
) {
    val repo = ServerRepositoryManager.getOrCreateRepository(serverId).home
    val list = repo.loadChannelGroups()
    // Loading runs on the caller's dispatcher, and only the callback moves to Main. The list may
    // be null.
    withContext(Dispatchers.Main) {
        callback(list)
    }
}
