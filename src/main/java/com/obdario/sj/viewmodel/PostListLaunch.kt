/*
 * Requests a page of posts for a server and channel from ServerRepository, using sort type, paging
 * and order arguments, then passes the result to the view model with the observable's success and
 * failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.ListResult
import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

/**
 * 帖子列表 Launch
 */
suspend fun postListLaunch(
    simpleObservable: SimpleObservable<ListResult<PostBean>>,
    viewModel: ZMViewModel,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    serverId: String?,
    channelId: String?,
    npt: String?,
    sortType: String?,
    count: Int?,
    order: Int?
) {
    // All six arguments are nullable and reach the repository in this order, so null handling and
    // defaults are left to it.
    val result = ServerRepository.getPostList(serverId, channelId, npt, sortType, count, order)
    // Delivery waits for the fetch above to return.
    viewModel.deliverResult(result, simpleObservable.success, simpleObservable.failure)
}
