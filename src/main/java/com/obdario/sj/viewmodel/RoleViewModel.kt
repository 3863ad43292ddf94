/*
 * Exposes a server's roles and role members to the UI. Two methods build Paging flows of members.
 * Seven request methods each run one RoleRepository call in viewModelScope and report its result
 * through a success/failure LiveData pair. Each request method gets that pair from
 * createObservable and stores it in the inherited observables map, keyed by the success observer's
 * hash code. It then attaches the caller's observers to the given lifecycle owner and launches the
 * call, whose result goes to deliverResult. The map is the only state these request methods share.
 */
package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.role.RoleMemberBean
import com.obdario.sj.bean.role.ServerRole
import com.obdario.sj.paging.RoleAddMemberDataSource
import com.obdario.sj.paging.RoleMemberDataSource
import com.obdario.sj.repository.RoleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import unnamed.SimpleObservable

/**
 * Relies on observables, createObservable and deliverResult from ZMViewModel; the request methods
 * below repeat the same steps with a different repository call and result type.
 */
class RoleViewModel : ZMViewModel() {
    /**
     * Builds a new Pager on every call, so each caller gets its own stream. The factory lambda
     * returns a fresh RoleMemberDataSource whenever Paging asks, because a PagingSource is
     * replaced after invalidation. Pages load 10 items.
     */
    fun memberPagingFlow(serverId: String, roleId: String): Flow<PagingData<RoleMemberBean>> = Pager(
        PagingConfig(pageSize = 10),
        pagingSourceFactory = { RoleMemberDataSource(serverId, roleId) }
    ).flow

    /**
     * Created on first access, so every later reader sees the same LiveData instance.
     */
    val memberRemovedLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Lazily created like memberRemovedLiveData; its value type is the member bean rather than an
     * Int.
     */
    val memberRemoveFailureLiveData: MutableLiveData<RoleMemberBean> by lazy {
        MutableLiveData<RoleMemberBean>()
    }
    /**
     * serverId, roleId, curRoleId and word are captured in the factory lambda, so a changed search
     * word needs a new call to this method rather than an invalidation of the current flow.
     */
    fun searchMemberPagingFlow(serverId: String, roleId: String, curRoleId: String, word: String): Flow<PagingData<RoleMemberBean>> = Pager(
        PagingConfig(pageSize = 10),
        pagingSourceFactory = { RoleAddMemberDataSource(serverId, roleId, curRoleId, word) }
    ).flow


    /**
     * Returns nothing; the outcome of removing uid from roleId reaches the caller only through
     * successObserver or failureObserver.
     */
    fun removeMember(serverId: String, roleId: String, uid: String,
                     lifecycleOwner: LifecycleOwner,
                     successObserver: Observer<OPResultBean>,
                     failureObserver: Observer<ResponseResult<OPResultBean>>
    ) {
        // an entry already registered for this observer must be a SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<OPResultBean> }
        // A new pair is made per call, so observers attached in an earlier call stay on the old
        // pair and get nothing from this request.
        val yd = createObservable(MutableLiveData<OPResultBean>(), MutableLiveData<ResponseResult<OPResultBean>>())
        // Keyed by the success observer's hashCode, so a second call with the same observer
        // overwrites the first entry. Distinct observers with equal hash codes overwrite each
        // other as well.
        observables[successObserver.hashCode()] = yd
        // The safe call lets createObservable return null; in that case nothing is observed and no
        // request is sent.
        yd?.run {
            // Bound to lifecycleOwner, these observers receive values only while it is at least
            // started, and they are removed when it is destroyed.
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            // viewModelScope cancels this request if the ViewModel is cleared before the
            // repository call returns.
            viewModelScope.launch {
                val result = RoleRepository.removeMember(serverId, roleId, uid)
                deliverResult(result, success, failure)
            }
        }
    }

    /**
     * Follows the same steps as removeMember, calling RoleRepository.addMember instead.
     */
    fun addMember(serverId: String, roleId: String, uid: String,
                  lifecycleOwner: LifecycleOwner,
                  successObserver: Observer<OPResultBean>,
                  failureObserver: Observer<ResponseResult<OPResultBean>>
    ) {
        // an entry already registered for this observer must be a SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<OPResultBean> }
        val yd = createObservable(MutableLiveData<OPResultBean>(), MutableLiveData<ResponseResult<OPResultBean>>())
        observables[successObserver.hashCode()] = yd
        yd?.run {
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                val result = RoleRepository.addMember(serverId, roleId, uid)
                deliverResult(result, success, failure)
            }
        }
    }
    /**
     * Loads one role; a success value arrives as a string-to-string map.
     */
    fun roleInfo(server_id:String, role_id:String,
                 lifecycleOwner: LifecycleOwner,
                 successObserver: Observer<Map<String, String>>,
                 failureObserver: Observer<ResponseResult<Map<String, String>>>
    ){
        // an entry already registered for this observer must be a SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Map<String, String>> }
        val yd = createObservable(MutableLiveData<Map<String, String>>(), MutableLiveData<ResponseResult<Map<String, String>>>())
        observables[successObserver.hashCode()] = yd
        yd?.run {
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                val result = RoleRepository.roleInfo(server_id, role_id)
                deliverResult(result, success, failure)
            }
        }
    }

    /**
     * roleMap is passed to RoleRepository.editRole unchanged, so any required keys are decided
     * there. The success observer receives a string map.
     */
    fun editRole(roleMap: Map<String,String>,
                 lifecycleOwner: LifecycleOwner,
                 successObserver: Observer<Map<String, String>>,
                 failureObserver: Observer<ResponseResult<Map<String, String>>>
    ){
        // an entry already registered for this observer must be a SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Map<String, String>> }
        val yd = createObservable(MutableLiveData<Map<String, String>>(), MutableLiveData<ResponseResult<Map<String, String>>>())
        observables[successObserver.hashCode()] = yd
        yd?.run {
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                val result = RoleRepository.editRole(roleMap)
                deliverResult(result, success, failure)
            }
        }
    }

    /**
     * Loads the role list of server_id as a single ServerRole value.
     */
    fun serverRoleList(server_id:String,
                       lifecycleOwner: LifecycleOwner,
                       successObserver: Observer<ServerRole>,
                       failureObserver: Observer<ResponseResult<ServerRole>>
    ){
        // an entry already registered for this observer must be a SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<ServerRole> }
        val yd = createObservable(MutableLiveData<ServerRole>(), MutableLiveData<ResponseResult<ServerRole>>())
        observables[successObserver.hashCode()] = yd
        yd?.run {
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                val result = RoleRepository.serverRoleList(server_id)
                deliverResult(result, success, failure)
            }
        }
    }

    /**
     * orderList is handed to the repository in the order given. The success observer receives a
     * String.
     */
    fun setRoleOrder(serverId: String, orderList: List<String>,
                     lifecycleOwner: LifecycleOwner,
                     successObserver: Observer<String>,
                     failureObserver: Observer<ResponseResult<String>>
    ){
        // an entry already registered for this observer must be a SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<String> }
        val yd = createObservable(MutableLiveData<String>(), MutableLiveData<ResponseResult<String>>())
        observables[successObserver.hashCode()] = yd
        yd?.run {
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                val result = RoleRepository.setRoleOrder(serverId, orderList)
                deliverResult(result, success, failure)
            }
        }
    }


    /**
     * Same steps as setRoleOrder, with a String result for removing roleId from serverId.
     */
    fun removeRole(serverId:String, roleId: String,
                   lifecycleOwner: LifecycleOwner,
                   successObserver: Observer<String>,
                   failureObserver: Observer<ResponseResult<String>>
    ){
        // an entry already registered for this observer must be a SimpleObservable
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<String> }
        val yd = createObservable(MutableLiveData<String>(), MutableLiveData<ResponseResult<String>>())
        observables[successObserver.hashCode()] = yd
        yd?.run {
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                // Runs inside the coroutine, so it starts only after both observers above are
                // attached.
                val result = RoleRepository.removeRole(serverId, roleId)
                deliverResult(result, success, failure)
            }
        }
    }

}
