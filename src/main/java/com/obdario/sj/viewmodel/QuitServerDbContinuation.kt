/*
 * Removes one server's local data in a fixed order: cache entry, list row, its repository, then
 * the list cache.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerListRepository
import unnamed.ServerLocalCache
import unnamed.ServerRepositoryManager

/**
 * Steps run in sequence; if one throws, the later ones are skipped.
 */
internal suspend fun quitServerDb(serverId: String) {
    ServerLocalCache.removeServer(serverId)
    ServerListRepository.deleteServerById(serverId)
    val server = ServerRepositoryManager.getOrCreateRepository(serverId)
    server.delete()
    ServerRepositoryManager.closeLast()
    ServerListRepository.clearCache()
}
