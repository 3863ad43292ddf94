package com.obdario.sj.viewmodel

import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

/**
 * Reports one comment on a post with a free-text description, passing the repository's result to
 * the observable's success and failure callbacks.
 */
internal suspend fun ZMViewModel.reportPostCommentLaunch(
    it: SimpleObservable<Any?>,
    serverId: String,
    channelId: String,
    postId: String,
    commentId: String,
    describe: String
) {
    ServerRepository.reportPostComment(serverId, channelId, postId, commentId, describe).run {
        deliverResult(this, it.success, it.failure)
    }
}
