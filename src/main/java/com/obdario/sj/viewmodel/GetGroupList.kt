package com.obdario.sj.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ServerRepositories

/**
 * 读取服务器频道分组列表，并在主线程回调结果。
 */
internal suspend fun getGroupList(
    serverId: String,
    callback: (List<*>?) -> Unit,
) {
    val repo = ServerRepositories.getOrCreateRepository(serverId).homeRepository
    val list = repo.loadChannelGroups()
    // Loading runs on the caller's dispatcher, and only the callback moves to Main. The list may
    // be null.
    withContext(Dispatchers.Main) {
        callback(list)
    }
}
