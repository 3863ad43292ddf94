/*
 * Clears stored server info in the home repository of the manager obtained for the given server
 * id.
 */
package com.obdario.sj.viewmodel

import unnamed.ServerRepositoryManager

suspend fun setSpecNotifyDbRoutine(
    sid: String
){
    val manager = ServerRepositoryManager.getOrCreateRepository(sid)
    val homeRepository = manager.home
    homeRepository.clearServerInfo()
}
