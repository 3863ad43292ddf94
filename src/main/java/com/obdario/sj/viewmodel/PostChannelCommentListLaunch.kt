/*
 * Loads comments for one post's chat area, optionally under one parent comment, from
 * ServerRepository, then passes the result to the view model with the observable's success and
 * failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.post.CommentParentBean
import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

/**
 * 帖子聊天区评论列表 Launch
 */
suspend fun postChannelCommentListLaunch(
    simpleObservable: SimpleObservable<ListResult<CommentParentBean>>,
    viewModel: ZMViewModel,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    postId: String?,
    npt: String?,
    count: Int,
    order: Int,
    parentCommentId: String?
) {
    // count and order are non-null here, while postId, npt and parentCommentId may be null; all
    // five go to the repository in the same order.
    val result = ServerRepository.getPostChannelCommentList(postId,npt, count, order, parentCommentId)
    // The view model receives the result only after the repository call completes.
    viewModel.deliverResult(result, simpleObservable.success, simpleObservable.failure)
}
