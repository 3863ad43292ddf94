/*
 * Serves a discover screen with a paged flow of servers per category and one-shot requests for
 * tabs and for a server list. Each request method first detaches the caller's observers from any
 * pair stored under the success observer's hash code. It then makes a fresh success and failure
 * LiveData pair, stores it under that key, and attaches both observers with the given lifecycle
 * owner. Finally it fetches from SearchRepository in viewModelScope and hands the response and
 * both LiveData to deliverResult.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.search.Tabs
import com.obdario.sj.bean.server.SearchServerResultData
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.paging.DiscoverCategoryDataSource
import com.obdario.sj.repository.SearchRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class DiscoverViewModel : ZMViewModel() {

    fun createServerPagingFlow(categoryId: String): Flow<PagingData<ServerBean>> {
        // Pager calls the lambda whenever it needs a new paging source, so each one reads
        // categoryId and loads 10 items per page.
        return Pager(PagingConfig(pageSize = 10)) { DiscoverCategoryDataSource(categoryId) }.flow
    }

    fun getTabList(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Tabs>,
        failureObserver: Observer<ResponseResult<Tabs>>
    ) {
        // A previously registered observable for this observer is detached from both observers
        (observables[successObserver.hashCode()] as SimpleObservable<Tabs>?).let {
            it?.success?.removeObserver(successObserver)
            it?.failure?.removeObserver(failureObserver)
        }
        // The observers are attached before the request starts, so they are already in place when
        // deliverResult sets a value.
        createObservable<Tabs>(MutableLiveData(), MutableLiveData()).also {
            observables[successObserver.hashCode()] = it
        }.also { observable ->
            observable.success.observe(lifecycleOwner, successObserver)
            observable.failure.observe(lifecycleOwner, failureObserver)
            // The request runs in viewModelScope, so it is cancelled when the viewmodel is
            // cleared.
            viewModelScope.launch {
                val response = SearchRepository.getTabList()
                deliverResult(
                    response,
                    observable.success, observable.failure
                )
            }
        }
    }

    fun getServerList(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<SearchServerResultData>,
        failureObserver: Observer<ResponseResult<SearchServerResultData>>,
        tabId: String,
        npt: String,
    ) {
        // A previously registered observable for this observer is detached from both observers
        (observables[successObserver.hashCode()] as SimpleObservable<SearchServerResultData>?).let {
            it?.success?.removeObserver(successObserver)
            it?.failure?.removeObserver(failureObserver)
        }
        // Follows the same steps as getTabList, but with the server-list result type, and tabId
        // and npt are passed unchanged to the repository.
        createObservable<SearchServerResultData>(MutableLiveData(), MutableLiveData()).also {
            observables[successObserver.hashCode()] = it
        }.also { observable ->
            observable.success.observe(lifecycleOwner, successObserver)
            observable.failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                val response = SearchRepository.getServerList(tabId, npt)
                deliverResult(
                    response,
                    observable.success, observable.failure
                )
            }
        }
    }
}
