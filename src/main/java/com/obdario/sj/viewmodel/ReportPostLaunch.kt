/*
 * Reports a post with a free-text description and routes the repository's result to the
 * observable's success and failure callbacks.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.reportPostLaunch(
    it: SimpleObservable<Any?>,
    serverId: String,
    channelId: String,
    postId: String,
    describe: String
) {
    ServerRepository.reportPost(serverId, channelId, postId, describe).run {
        deliverResult(this, it.success, it.failure)
    }
}
