/*
 * A view model that gives the UI paged friend lists and runs one-shot friend operations. Paged
 * lists come from a Pager, wrap each FriendBean as a FriendListItem, may get online-status
 * headers, and are cached in viewModelScope. Search is driven by a shared flow of actions, and
 * each new distinct query restarts the paging stream. Each one-shot operation works the same way:
 * it creates a success/failure LiveData pair, stores it in observables under the success
 * observer's hash code, attaches both observers, and only then launches a coroutine that delivers
 * the result.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import com.obdario.sj.repository.FriendsRepository
import com.obdario.sj.db.ZMBasicDB
import kotlinx.coroutines.flow.map
import androidx.paging.map
import androidx.paging.insertSeparators
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.bean.FriendListBean
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.friend.CommonFriendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import unnamed.Logger

class FriendViewModel : ZMViewModel() {

    /**
     * Created with no replay and no buffer, so emit suspends until every current collector has
     * taken the value, and a value emitted while nothing collects is dropped.
     */
    private val actions = MutableSharedFlow<FriendAction>()
    /**
     * The initial Search("") is added after distinctUntilChanged, so a later Search("") from
     * actions still passes as the first upstream value and restarts the search. transformLatest
     * cancels the previous query's paging flow whenever a new query arrives. cachedIn lets several
     * collectors share one paging stream.
     */
    val searchPagingData =
        actions.filterIsInstance<FriendAction.Search>()
            .distinctUntilChanged()
            .onStart { emit(FriendAction.Search("")) }
            .transformLatest { emitAll(searchFriends(it.query)) }.cachedIn(viewModelScope)


    /**
     * Builds a new uncached Pager with 20 items per page on every call, so callers that collect
     * separately get independent streams and loads.
     */
    fun getFriendsFlow(): Flow<PagingData<FriendBean>> {
        return Pager(
            config = PagingConfig(pageSize = 20), // Change this value to adjust the page size
            pagingSourceFactory = FriendPagingSourceFactory
        ).flow
    }

    /** The friends to pick from when sharing. */
    fun getFriendList(): Flow<PagingData<FriendBean>> = getFriendsFlow()

    /**
     * Wraps the suspending emit in a coroutine so it can be called from non-suspending code; each
     * call launches its own coroutine.
     */
    private val actionObserver: (FriendAction) -> Unit = { action ->
        viewModelScope.launch {
            actions.emit(action)
        }
    }


    init {
        Logger("FriendViewModel")
    }


    /**
     * Built once when the view model is constructed, so every caller of getFriendsPagingData
     * shares this one cached stream instead of starting a new Pager.
     */
    private val friendsPagingData: Flow<PagingData<FriendListItem>> = getFriendsList().cachedIn(viewModelScope)


    fun getFriendsPagingData(): Flow<PagingData<FriendListItem>> {
        return friendsPagingData
    }







    /**
     * Creates a new pager each call, then turns each FriendBean into a FriendItem and inserts
     * status headers.
     */
    fun getFriendsList(): Flow<PagingData<FriendListItem>> {
        val friendsFlow =
            Pager(
                config = PagingConfig(pageSize = 20), // Change this value to adjust the page size
                pagingSourceFactory = FriendPagingSourceFactory
            ).flow


        // The order matters: separators are computed over FriendItem values, so friendsListMap1
        // must run before friendsListMap2.
        val friendsListFlow = friendsFlow.friendsListMap1().friendsListMap2()
            .cachedIn(viewModelScope) // Cache the result in the ViewModel scope


        return friendsListFlow

    }


    /**
     * Runs on viewModelScope's default dispatcher and is cancelled if the view model is cleared.
     */
    fun refreshFriends() {
        viewModelScope.launch {
            FriendsRepository.update()
        }
    }

    /**
     * Runs deleteFriendFromDbCoroutine for the uid on the IO dispatcher; the work is tied to
     * viewModelScope.
     */
    fun requestFriendDetail(uid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteFriendFromDbCoroutine(uid)
        }
    }



    /**
     * Reports the result through two LiveData objects bound to lifecycleOwner, so the observers
     * only fire while that owner is active.
     */
    fun getFriendInfo(
        uid:String,
        lifecycleOwner: LifecycleOwner,
        successObserver:Observer<FriendBean>,
        failureObserver: Observer<ResponseResult<FriendBean>>,
    ){
        // Only checks the type of an earlier observable; a new one replaces it below.
        val observable = observables[successObserver.hashCode()] as SimpleObservable<FriendBean>?

        val newObservable = createObservable<FriendBean>(MutableLiveData(),MutableLiveData())
        // Keyed by the success observer's hash code, so a later call with the same observer
        // replaces this entry in observables.
        observables[successObserver.hashCode()] = newObservable
        // createObservable's result is nullable; if it is null, nothing is observed and no request
        // is launched.
        newObservable?.apply {
            this.success.observe(lifecycleOwner, successObserver)
            this.failure.observe(lifecycleOwner, failureObserver)

            // The observers are attached before this launch. The nested run blocks put both the
            // view model and the lifecycle owner in scope as receivers for deliverResult.
            viewModelScope.launch {
                this@FriendViewModel.run {
                    lifecycleOwner.run {
                        deliverResult(FriendsRepository.getFriendInfo(uid), newObservable.success, newObservable.failure)
                    }

                }
            }
        }

    }


    /**
     * Writes the friend through addFriendToDbCoroutine on the IO dispatcher.
     */
    fun cacheFriend(friendBean: FriendBean) {
        viewModelScope.launch(Dispatchers.IO) {
            addFriendToDbCoroutine(friendBean)
        }
    }


    /**
     * Follows the same pattern as getFriendInfo: a new LiveData pair is stored under the success
     * observer's hash code, and discoverLaunch receives the uid list.
     */
    fun discover(
        data:List<String>,
        lifecycleOwner: LifecycleOwner,
        successObserver:Observer<CommonFriendBean>,
        failureObserver: Observer<ResponseResult<CommonFriendBean>>,
    ){
        // Only checks the type of an earlier observable; a new one replaces it below.
        val observable = observables[successObserver.hashCode()] as SimpleObservable<CommonFriendBean>?

        val newObservable = createObservable<CommonFriendBean>(MutableLiveData(),MutableLiveData())
        observables[successObserver.hashCode()] = newObservable
        newObservable?.apply {
            this.success.observe(lifecycleOwner, successObserver)
            this.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                this@FriendViewModel.run {
                    lifecycleOwner.run {
                        discoverLaunch(newObservable, lifecycleOwner, successObserver, failureObserver, data)
                    }

                }
            }
        }

    }



    /**
     * Spaces become wildcards and the whole query is wrapped, so "ann lee" becomes "%ann%lee%" and
     * an empty query becomes "%%". The factory lambda asks the DAO for a new source each time the
     * pager needs one. Results have no status headers.
     */
    private fun searchFriends(query: String): Flow<PagingData<FriendListItem>> {
        val queryStr = "%" + query.replace(' ', '%') + "%"
        val flow = Pager(
            config = PagingConfig(pageSize = 20), // Change this value to adjust the page size
            pagingSourceFactory = { ZMBasicDB.getInstance().friendDao().searchFriendsByName(queryStr) }
        ).flow.friendsListMap3()

        return flow

    }



    /**
     * Same observable pattern; the uid and remark text are passed to addFriendRemarkLaunch.
     */
    fun addFriendRemark(uid: String,
        content: String,
        lifecycleOwner: LifecycleOwner,
        successObserver:Observer<OPResultBean>,
        failureObserver: Observer<ResponseResult<OPResultBean>>,
    ){
        // Only checks the type of an earlier observable; a new one replaces it below.
        val observable = observables[successObserver.hashCode()] as SimpleObservable<OPResultBean>?

        val newObservable = createObservable<OPResultBean>(MutableLiveData(),MutableLiveData())
        observables[successObserver.hashCode()] = newObservable
        newObservable?.apply {
            this.success.observe(lifecycleOwner, successObserver)
            this.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                this@FriendViewModel.run {
                    lifecycleOwner.run {
                        addFriendRemarkLaunch(newObservable, lifecycleOwner, successObserver, failureObserver, uid, content)
                    }

                }
            }
        }
    }

    /**
     * Unlike the other operations, passFriendRequestLaunch is given the view model itself rather
     * than the lifecycle owner and observers; remark may be null.
     */
    fun passFriendRequest(
        friend_uid: String,
        remark: String?,
        lifecycleOwner: LifecycleOwner,
        successObserver:Observer<Any?>,
        failureObserver: Observer<ResponseResult<Any?>>,
    ) {
        // Only checks the type of an earlier observable; a new one replaces it below.
        val observable = observables[successObserver.hashCode()] as SimpleObservable<Any?>?

        val newObservable = createObservable<Any?>(MutableLiveData(),MutableLiveData())
        observables[successObserver.hashCode()] = newObservable
        newObservable?.apply {
            this.success.observe(lifecycleOwner, successObserver)
            this.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                this@FriendViewModel.run {
                    lifecycleOwner.run {
                        passFriendRequestLaunch(newObservable, this@FriendViewModel, friend_uid, remark)
                    }

                }
            }
        }

    }

    /**
     * Same observable pattern; removal of friend_uid is done by delFriendLaunch.
     */
    fun deleteFriend(friend_uid: String,lifecycleOwner: LifecycleOwner,successObserver: Observer<Any?>,failureObserver:Observer<ResponseResult<Any?>>) {
        // Only checks the type of an earlier observable; a new one replaces it below.
        val observable = observables[successObserver.hashCode()] as SimpleObservable<Any?>?

        val newObservable = createObservable<Any?>(MutableLiveData(),MutableLiveData())
        observables[successObserver.hashCode()] = newObservable
        newObservable?.apply {
            this.success.observe(lifecycleOwner, successObserver)
            this.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                this@FriendViewModel.run {
                    lifecycleOwner.run {
                        delFriendLaunch(newObservable, lifecycleOwner, successObserver, failureObserver, friend_uid)
                    }

                }
            }
        }

    }

    /**
     * Same observable pattern, typed for a nullable CommonFriendBean result.
     */
    fun getCommonUserList(uid:String,
                          lifecycleOwner: LifecycleOwner,
                          successObserver: Observer<CommonFriendBean?>,
                          failureObserver:Observer<ResponseResult<CommonFriendBean?>>
    ) {

        // Only checks the type of an earlier observable; a new one replaces it below.
        val observable = observables[successObserver.hashCode()] as SimpleObservable<CommonFriendBean?>?

        val newObservable = createObservable<CommonFriendBean?>(MutableLiveData(),MutableLiveData())
        observables[successObserver.hashCode()] = newObservable
        newObservable?.apply {
            this.success.observe(lifecycleOwner, successObserver)
            this.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                this@FriendViewModel.run {
                    lifecycleOwner.run {
                        getCommonUserListLaunch(newObservable, lifecycleOwner, successObserver, failureObserver, uid)
                    }

                }
            }
        }

    }

    /**
     * friendUid and message may both be null and are passed to addFriendLaunch as they are.
     */
    fun addFriend(friendUid: String?,message:String?, lifecycleOwner: LifecycleOwner, successObserver: Observer<Any?>, failureObserver:Observer<ResponseResult<Any?>>) {
        // Only checks the type of an earlier observable; a new one replaces it below.
        val observable = observables[successObserver.hashCode()] as SimpleObservable<Any?>?

        val newObservable = createObservable<Any?>(MutableLiveData(),MutableLiveData())
        observables[successObserver.hashCode()] = newObservable
        newObservable?.apply {
            this.success.observe(lifecycleOwner, successObserver)
            this.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                this@FriendViewModel.run {
                    lifecycleOwner.run {
                        addFriendLaunch(newObservable, lifecycleOwner, successObserver, failureObserver, friendUid, message)
                    }

                }
            }
        }
    }

    /**
     * Same observable pattern; no arguments are sent apart from the lifecycle owner and observers.
     */
    fun getApplyList(lifecycleOwner: LifecycleOwner,
                          successObserver: Observer<FriendListBean?>,
                          failureObserver:Observer<ResponseResult<FriendListBean?>>
    ) {

        // Only checks the type of an earlier observable; a new one replaces it below.
        val observable = observables[successObserver.hashCode()] as SimpleObservable<FriendListBean?>?

        val newObservable = createObservable<FriendListBean?>(MutableLiveData(),MutableLiveData())
        observables[successObserver.hashCode()] = newObservable
        newObservable?.apply {
            this.success.observe(lifecycleOwner, successObserver)
            this.failure.observe(lifecycleOwner, failureObserver)

            viewModelScope.launch {
                this@FriendViewModel.run {
                    lifecycleOwner.run {
                        getApplyListLaunch(newObservable, lifecycleOwner, successObserver, failureObserver)
                    }

                }
            }
        }
    }


    /**
     * The result is typed narrowly as FriendItem so friendsListMap2 can read friendBean without
     * casting.
     */
    private fun Flow<PagingData<FriendBean>>.friendsListMap1(): Flow<PagingData<FriendListItem.FriendItem>> =
        map { pagingData -> pagingData.map { FriendListItem.FriendItem(it) } }

    /**
     * Paging calls the lambda for each adjacent pair, including across page boundaries. For
     * statuses [1, 1, 0] the list becomes header(1), A, B, header(0), C. A header always precedes
     * the first item, and none is added after the last.
     */
    private fun Flow<PagingData<FriendListItem.FriendItem>>.friendsListMap2(): Flow<PagingData<FriendListItem>> =
        map { pagingData ->
            // Insert a status header wherever the online status changes
            pagingData.insertSeparators<FriendListItem.FriendItem, FriendListItem> { before, after ->
                if (after == null) {
                    // The pair after the last item: no trailing separator.
                    null
                } else if (before == null) {
                    // The start of the list: every list opens with a header for the first item's
                    // status.
                    FriendListItem.StatusSeparatorItem(after.friendBean.ol_status)
                } else if (before.friendBean.ol_status != after.friendBean.ol_status) {
                    // The status changes between neighbours, so the header takes the new status.
                    FriendListItem.StatusSeparatorItem(after.friendBean.ol_status)
                } else {
                    null
                }
            }
        }

    /**
     * Explicit type arguments widen each item to FriendListItem so search results match
     * searchPagingData's type without adding separators.
     */
    private fun Flow<PagingData<FriendBean>>.friendsListMap3(): Flow<PagingData<FriendListItem>> =
        map { pagingData -> pagingData.map<FriendBean, FriendListItem> { FriendListItem.FriendItem(it) } }

    /**
     * Search is a data class, so distinctUntilChanged compares actions by their query string.
     */
    sealed class FriendAction {
        data class Search(val query: String) : FriendAction()
    }
    /**
     * The sealed hierarchy lets one paged list hold both friend rows and status headers; a when
     * over it needs only these two cases.
     */
    sealed class FriendListItem {
        data class StatusSeparatorItem(val status: Int) : FriendListItem()
        data class FriendItem(val friendBean: FriendBean) : FriendListItem()

    }

}
