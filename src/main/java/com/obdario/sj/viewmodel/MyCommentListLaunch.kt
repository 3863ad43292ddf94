/*
 * Fetches the current user's comment list, one page at a time, from ServerRepository and gives the
 * returned result to the view model together with the observable's success and failure targets.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.post.CommentBean
import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.repository.server.ServerRepository

/**
 * 我的评论列表 Launch
 */
suspend fun myCommentListLaunch(
    simpleObservable: SimpleObservable<ListResult<CommentBean>>,
    viewModel: ZMViewModel,
    lifecycleOwner: LifecycleOwner,
    successObserver: Observer<*>,
    failureObserver: Observer<*>,
    npt: String?,
    count: Int?,
    order: Int?
) {
    // npt, count and order may all be null and are passed as they are, so any defaults come from
    // the repository.
    val result = ServerRepository.getMyCommentList(npt,count, order)
    // Delivery is always the last step, so observers get only a finished result.
    viewModel.deliverResult(result, simpleObservable.success, simpleObservable.failure)
}
