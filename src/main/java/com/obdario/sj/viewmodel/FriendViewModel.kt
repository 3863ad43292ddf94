package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.insertSeparators
import androidx.paging.map
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.repository.FriendsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class FriendViewModel : ZMViewModel() {

    fun getFriendInfo(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Any>,
        failureObserver: Observer<Any>,
        uid: String,
    ) {
        simpleLaunch(lifecycleOwner, successObserver, failureObserver) {
            val result = FriendsRepository.getFriendInfo(uid)
            deliverResult(result, it.success, it.failure)
        }
    }

    fun getFriendsList(
        name: String,
        pagingConfig: PagingConfig,
        showStatusSeparators: Boolean,
    ): Flow<PagingData<FriendListItem3>> {
        val friends = Pager(pagingConfig) { ZMBasicDB.getInstance().friendDao().getFriends(name) }.flow
        return if (showStatusSeparators) {
            friends.map { pagingData -> pagingData.map { FriendListItem3.FriendItem3(it) } }
                .map { pagingData ->
                    // Insert a status header wherever the online status changes
                    pagingData.insertSeparators<FriendListItem3.FriendItem3, FriendListItem3> { before, after ->
                        if (after == null) {
                            // No separator after the last item.
                            null
                        } else if (before == null) {
                            // A header always precedes the first friend, so the top group gets a
                            // label even though nothing comes before it.
                            FriendListItem3.StatusSeparator(after.friend.ol_status)
                        } else if (before.friend.ol_status != after.friend.ol_status) {
                            // Headers mark changes between neighbours only, so a status that
                            // appears again further down the list gets a second header.
                            FriendListItem3.StatusSeparator(after.friend.ol_status)
                        } else {
                            null
                        }
                    }
                }
        } else {
            // The explicit type arguments make this branch produce the same FriendListItem3 flow
            // type as the separator branch.
            friends.map { pagingData ->
                pagingData.map<FriendBean, FriendListItem3> { FriendListItem3.FriendItem3(it) }
            }
        }
    }

    fun syncFriendList() {
        // Runs in viewModelScope, so the update is cancelled when this ViewModel is cleared.
        viewModelScope.launch {
            FriendsRepository.update()
        }
    }

    // 好友列表搜索
    fun searches(query: String): Flow<FriendAction> = flow {
        // Emits the query once, then the flow completes.
        emit(FriendAction.SearchAction(query))
    }

    sealed class FriendAction {
        data class SearchAction(val name: String) : FriendAction()
    }

    sealed class FriendListItem3 {
        data class FriendItem3(val friend: FriendBean) : FriendListItem3()
        data class StatusSeparator(val olStatus: Int) : FriendListItem3()
    }

}
