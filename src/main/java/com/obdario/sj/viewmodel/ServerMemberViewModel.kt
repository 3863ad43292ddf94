/*
 * Turns server-member actions into paged member lists, search results and member counts, and looks
 * up single users in a server. Callers push actions through actionHandler into a shared flow.
 * SwitchServer actions drive the grouped member list and both counts. Search actions drive the
 * role-annotated search list. Each of these flows drops work for the previous action when a newer
 * one arrives. The grouped list inserts separator rows whose titles come from a per-server role
 * map, so getMembers starts loading that map before it builds the pager.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.UserBeanWithRole
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.bean.server.UserInServer
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.repository.RoleRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import unnamed.Logger
import unnamed.ServerRepositoryManager

class ServerMemberViewModel : ZMViewModel() {
    private val logger = Logger("ServerMemberViewModel")

    /**
     * Row types for the paged lists: the plain member and separator rows are used by the grouped
     * list, and the role-carrying row by search results.
     */
    sealed class ListItem {
        data class ServerMemberItem(val user: UserBean) : ListItem()
        data class RoleSeparatorItem(val roleName: String) : ListItem()
        data class ServerMemberWithRoleItem(val userBeanWithRole: UserBeanWithRole) : ListItem()
    }

    /**
     * Created with no replay, so an action emitted while none of the flows below is being
     * collected is not delivered to them later.
     */
    private val actions = MutableSharedFlow<Action>()

    sealed class Action {
        data class SwitchServer(val serverId: String) : Action()
        data class Search(val serverId: String, val query: String) : Action()
    }

    val actionHandler: (Action) -> Unit = { action ->
        viewModelScope.launch {
            actions.emit(action)
        }
    }

    /**
     * flatMapLatest cancels the previous search pager when a newer Search arrives, and cachedIn
     * lets several collectors share one paging stream.
     */
    val searchResults: Flow<PagingData<ListItem>> = actions
        .filterIsInstance<Action.Search>()
        .flatMapLatest { action -> getMembersWithRole(action.serverId, action.query) }
        .cachedIn(viewModelScope)
    /**
     * Unlike the paged flows, this and onlineCount are not cached, so each collector starts its
     * own LiveData-backed upstream.
     */
    val memberCount: Flow<Int> = actions
        .filterIsInstance<Action.SwitchServer>()
        .flatMapLatest { action -> getMemberCountLive(action.serverId).asFlow() }

    val onlineCount: Flow<Int> = actions
        .filterIsInstance<Action.SwitchServer>()
        .flatMapLatest { action -> getOnlineCountLive(action.serverId).asFlow() }

    val membersFlow: Flow<PagingData<ListItem>> = actions
        .filterIsInstance<Action.SwitchServer>()
        .flatMapLatest { action -> getMembers(action.serverId) }
        .cachedIn(viewModelScope)

    /**
     * Maps a server id to that server's roles keyed by role_id; getRoleTitle reads it while
     * separators are built.
     */
    private val roleMap: MutableMap<String, Map<String, ServerRoleItem>> = mutableMapOf()

    private var membersScope: CoroutineScope? = null
    private var roleMapJob: Job? = null

    fun getMembers(serverId: String): Flow<PagingData<ListItem>> {
        logger.log("serverId: $serverId")
        membersScope?.cancel()
        // The SupervisorJob is a child of the view model's Job, so cancelling this scope stops
        // only the previous pager's cache, while clearing the view model still stops it.
        val pagerScope = CoroutineScope(viewModelScope.coroutineContext + SupervisorJob(viewModelScope.coroutineContext[Job]))
        membersScope = pagerScope
        // Until the role map's first emission arrives, getRoleTitle falls back to online or
        // offline titles.
        loadRoleMap(serverId)
        return Pager(
            config = PagingConfig(
                pageSize = 50
            ),
            pagingSourceFactory = {
                ServerRepositoryManager
                    .getOrCreateRepository(serverId)
                    .member
                    .pagingMembers()
            }
        ).flow
            .map { pagingData ->
                pagingData.map { ListItem.ServerMemberItem(it) }
            }
            .map { pagingData ->
                pagingData.insertSeparators { before: ListItem.ServerMemberItem?, after: ListItem.ServerMemberItem? ->
                    when {
                        // No separator follows the last item; the first item always gets the fixed
                        // header separator.
                        after == null -> null
                        before == null -> ListItem.RoleSeparatorItem("创始人")
                        // A separator appears where the title or the creator flag changes. For
                        // example, a creator followed by a member titled Admin gets one, but two
                        // non-creator Admin members in a row do not.
                        getRoleTitle(before.user) != getRoleTitle(after.user) || before.user.creator != after.user.creator -> {
                            ListItem.RoleSeparatorItem(roleName = getRoleTitle(after.user))
                        }

                        else -> null
                    }
                }
            }
            .cachedIn(pagerScope)
    }

    fun loadRoleMap(serverId: String) {
        // The collector runs until the next call or until viewModelScope is cancelled, and every
        // emission replaces this server's whole map.
        roleMapJob?.cancel()
        roleMapJob = viewModelScope.launch {
            RoleRepository.observeServerRoles(serverId).collect {
                val map = mutableMapOf<String, ServerRoleItem>()
                // If two roles share a role_id, the later one wins.
                it.forEach { map[it.role_id] = it }
                roleMap.put(serverId, map)
            }
        }
    }

    fun getOnlineCountLive(serverId: String): LiveData<Int> {
        return ServerRepositoryManager
            .getOrCreateRepository(serverId = serverId)
            .member
            .observeCount()
    }

    fun getMemberCountLive(serverId: String): LiveData<Int> {
        return ServerRepositoryManager
            .getOrCreateRepository(serverId)
            .member
            .observeTotalCount()
    }

    suspend fun getUserInfoInServerRole(serverId: String, uid: String): UserBeanWithRole {
        // Reads the database directly instead of going through the server repository that the
        // other lookups use.
        return ZMServerDataBase.getInstance().serverChannelIdDao().findUserWithRole(serverId, uid)
    }

    fun getMembersWithRole(serverId: String, query: String): Flow<PagingData<ListItem>> {
        // Spaces become wildcards, so "ab cd" becomes "%ab%cd%" and an empty query becomes "%%".
        val formattedQuery = "%${query.replace(' ', '%')}%"

        return Pager(
            config = PagingConfig(
                pageSize = 50
            ),
            pagingSourceFactory = {
                ServerRepositoryManager
                    .getOrCreateRepository(serverId)
                    .member
                    .pagingMembersByQuery(formattedQuery)
            }
        ).flow.map { pagingData ->
            pagingData.map { member ->
                member.roleItems = member.roleItems.filterNot { it.role_id == "manager" }
                // The filter above replaces roleItems on the loaded member object itself, so any
                // other reference to that object also loses the "manager" role.
                ListItem.ServerMemberWithRoleItem(member)
            }
        }
    }

    fun getRoleTitle(bean: UserBean): String {
        // Returns null when the server has no loaded map or the main role id is not in it, which
        // leads to the online-status fallback.
        val roleTitle = roleMap[bean.server_id]?.get(bean.main_role_id)?.role_title
        if (roleTitle != null) {
            return roleTitle
        } else {
            return if (bean.isOnline()) "在线" else "离线"
        }
    }

    fun getUserInfo(
        serverId: String,
        uid: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<in UserInServer>,
        failureObserver: Observer<in ResponseResult<UserInServer>>
    ) {
        // A stored observable for this observer is only type-checked; a new one always replaces it.
        val existing = observables[successObserver.hashCode()]
        if (existing != null) {
            existing as SimpleObservable<*>
        }

        // Each call creates new LiveData objects. The stored entry is keyed by the success
        // observer's hashCode, so a later call with an observer of equal hash overwrites it.
        val successData = MutableLiveData<UserInServer>()
        val failureData = MutableLiveData<ResponseResult<UserInServer>>()

        val observable = createObservable(successData, failureData)
        observables[successObserver.hashCode()] = observable

        // Both observers are bound to lifecycleOwner, so they stop receiving values once that
        // owner is destroyed.
        observable.success.observe(lifecycleOwner, successObserver)
        observable.failure.observe(lifecycleOwner, failureObserver)

        viewModelScope.launch {
            val result = ServerRepositoryManager
                .getOrCreateRepository(serverId)
                .member
                .getUserInfoInServer(uid)

            // deliverResult chooses whether the result goes to the success or the failure
            // LiveData.
            deliverResult(result, observable.success, observable.failure)
        }
    }

}
