/*
 * Forwards the server id, lifecycle owner and suspend block unchanged to
 * ServerRepositoryManager.closeLastAndOpen.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import unnamed.ServerRepositoryManager

suspend fun updateServerInfoCoroutine(
    serverId: String,
    owner: LifecycleOwner,
    block: suspend (String) -> Unit
) {
    ServerRepositoryManager.closeLastAndOpen(serverId, owner, block)
}
