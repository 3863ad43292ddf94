/*
 * Obtains the repository manager for a server id from ServerRepositoryManager and reaches its home
 * repository's serverFlow property.
 */
package com.obdario.sj.viewmodel

import unnamed.ServerRepositoryManager

internal suspend fun updateChannelsRoutine(
    sid: String
) {
    val manager = ServerRepositoryManager.getOrCreateRepository(sid)
    val homeRepository = manager.home
    homeRepository.serverFlow
}
