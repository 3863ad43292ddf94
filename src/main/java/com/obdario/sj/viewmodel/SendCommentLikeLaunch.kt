/*
 * Sends a comment's like state through the server repository and hands the CommentLikeBean outcome
 * to the observable's callbacks.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.post.CommentLikeBean
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.sendCommentLikeLaunch(
    it: SimpleObservable<CommentLikeBean>,
    serverId: String,
    channelId: String,
    postId: String,
    commentId: String,
    isLike: Boolean
) {
    // Inside run, this is the repository's return value, which goes to deliverResult with both
    // callbacks.
    ServerRepository.sendCommentLike(serverId, channelId, postId, commentId, isLike).run {
        deliverResult(this, it.success, it.failure)
    }
}
