/*
 * Awaits the repository call that sets a reaction, given by type and key, on a post in a server
 * channel. It then gives the result and the observable's success and failure handlers to
 * deliverResult.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.post.PostReactionResult
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.setPostChannelReactionLaunch(
    callbacks: SimpleObservable<PostReactionResult>,
    postId: String,
    reactionType: Int,
    reactionKey: String,
    serverId: String,
    channelId: String
) {
    val result =
        ServerRepository.setPostChannelReaction(postId, reactionType, reactionKey, serverId, channelId)
    deliverResult(result, callbacks.success, callbacks.failure)
}
