/*
 * Requests the current user's post list from ServerRepository using paging and ordering arguments,
 * then hands the result to the view model along with the observable's success and failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.ListResult
import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

/**
 * 我的帖子列表 Launch
 */
suspend fun myPostListLaunch(
    simpleObservable: SimpleObservable<ListResult<PostBean>>,
    viewModel: ZMViewModel,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    npt: String?,
    count: Int?,
    order: Int?
) {
    // Nullable paging arguments are forwarded as they are, and no defaults are filled in at this
    // level.
    val result = ServerRepository.getMyPostList(npt,count, order)
    // The view model gets the result only after the request has returned.
    viewModel.deliverResult(result, simpleObservable.success, simpleObservable.failure)
}
