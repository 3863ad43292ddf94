/*
 * Records whether a channel group is folded through the home repository of the manager obtained
 * for the given server id.
 */
package com.obdario.sj.viewmodel

import unnamed.ServerRepositoryManager

internal suspend fun setChannelGroupFoldRoutine(
    sid: String,
    serverGroupId: String,
    isFold: Boolean
) {
    val manager = ServerRepositoryManager.getOrCreateRepository(sid)
    val homeRepository = manager.home
    homeRepository.updateChannelGroup(serverGroupId, isFold)
}
