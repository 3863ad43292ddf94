/*
 * Overwrites the public setting, icon, cover and introduction on the stored server bean for the
 * given id, then saves it back through the home repository.
 */
package com.obdario.sj.viewmodel

import unnamed.ServerRepositoryManager

suspend fun updateRecommendInfoCoroutine(
    serverId: String,
    publicSet: Int,
    icon: String,
    coverUri: String,
    introduction: String
) {
    val repository = ServerRepositoryManager.getOrCreateRepository(serverId).home
    val serverBean = repository.loadServerBean()
    // If no bean is stored, nothing is changed or saved.
    serverBean?.let {
        it.public_set = publicSet
        it.icon = icon
        it.coverUri = coverUri
        it.introduction = introduction
        repository.saveServer(it)
    }
}
