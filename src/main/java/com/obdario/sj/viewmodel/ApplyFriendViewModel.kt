/*
 * Loads the friend apply list through a FriendViewModel and republishes it as LiveData. init must
 * run first with the FriendViewModel and lifecycle owner; loadApplyList then observes the list,
 * fetches it once and registers a refresh callback that fetches it again. Without init,
 * bindObservers, refreshFriends and loadApplyList return without doing anything.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.obdario.sj.bean.FriendBean
import com.obdario.sj.bean.FriendListBean
import com.obdario.sj.bean.ResponseResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.RefreshHelper

class ApplyFriendViewModel : ViewModel() {
    private var friendViewModel: FriendViewModel? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private val applyListLiveData: MutableLiveData<List<FriendBean>> by lazy { MutableLiveData<List<FriendBean>>() }
    /**
     * Created on first use, which happens only in loadApplyList after the owner has been checked,
     * so the !! does not meet null there.
     */
    private val requestHelper: RefreshHelper by lazy { RefreshHelper(lifecycleOwner!!) }
    private val responseObserver: Observer<FriendListBean?> by lazy {
        Observer<FriendListBean?> {
            // postValue may be called off the main thread; a null response posts a null list.
            applyListLiveData.postValue(it?.list)
        }
    }

    // The raw request result is not used; the list arrives through responseObserver
    private val applyObserver: Observer<ResponseResult<FriendListBean?>> by lazy {
        Observer<ResponseResult<FriendListBean?>> { }
    }

    fun bindObservers() {
        friendViewModel ?: return
        lifecycleOwner ?: return
        friendViewModel!!.getApplyList(
            lifecycleOwner!!,
            responseObserver, applyObserver
        )
    }

    fun refreshFriends() {
        friendViewModel ?: return
        lifecycleOwner ?: return
        friendViewModel!!.refreshFriends()
    }

    fun init(viewModel: FriendViewModel, owner: LifecycleOwner) {
        this.friendViewModel = viewModel
        this.lifecycleOwner = owner
    }

    fun loadApplyList(observer: Observer<List<FriendBean>>) {
        if (friendViewModel != null && lifecycleOwner != null) {
            applyListLiveData.observe(lifecycleOwner!!, observer)
            bindObservers()
            // On every refresh, bind the observers again on the main thread
            requestHelper.setRefreshCallback {
                // Each refresh starts a new coroutine on the main dispatcher, which passes the
                // same lazily created observers to getApplyList again.
                CoroutineScope(Dispatchers.Main).launch {
                    bindObservers()
                }
            }
        }
    }
}
