/*
 * Fetches the chat-area details of a post, identified by post, server and channel ids, from
 * ServerRepository and hands the result to the view model for delivery to the observable's success
 * or failure target.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.post.PostDetailBean
import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

/**
 * 帖子聊天区信息 Launch
 */
suspend fun postChannelInfoLaunch(
    simpleObservable: SimpleObservable<PostDetailBean>,
    viewModel: ZMViewModel,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    postId: String?,
    serverId: String?,
    channelId: String?
) {
    // Any of the three ids may be null, and they are passed on as they are.
    val result = ServerRepository.getPostChannelInfo(postId,serverId, channelId)
    // Runs after the fetch returns.
    viewModel.deliverResult(result, simpleObservable.success, simpleObservable.failure)
}
