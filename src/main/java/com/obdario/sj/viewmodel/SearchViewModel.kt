package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.SearchServerResultData
import com.obdario.sj.repository.SearchRepository

/**
 * 服务器搜索: one page of the servers matching a keyword, the next one with the page token.
 */
class SearchViewModel : ZMViewModel() {

    fun searchServer(
        keyword: String,
        npt: String?,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<SearchServerResultData>,
        failureObserver: Observer<ResponseResult<SearchServerResultData>>
    ) = simpleLaunch(lifecycleOwner, successObserver, failureObserver) {
        SearchRepository.searchServer(keyword, npt ?: "")
    }
}
