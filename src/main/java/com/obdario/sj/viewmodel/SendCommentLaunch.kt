/*
 * Sends a comment on a post through the server repository and forwards the CommentReplyResult
 * outcome to the observable's callbacks.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.post.CommentReplyResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.sendCommentLaunch(
    it: SimpleObservable<CommentReplyResult>,
    postId: String,
    serverId: String,
    channelId: String,
    content: String,
    medias: String,
    parentCommentId: String,
    targetUid: String
) {
    // All seven arguments are Strings passed by position, so the compiler won't catch a swapped
    // pair and this order must match the repository signature.
    ServerRepository.sendComment(
        postId,
        serverId,
        channelId,
        content,
        medias,
        parentCommentId,
        targetUid
    ).run {
        deliverResult(this, it.success, it.failure)
    }
}
