/*
 * Gives screens access to servers, channel groups, channels, posts, comments and server blacklists
 * in two styles. Locally stored data is exposed as LiveData built from repository flows: the
 * global list comes from ServerListRepository, and per-server data comes from the repository that
 * ServerRepositoryManager returns for a server id. One-shot callbacks load that data on IO
 * threads. Remote requests share one shape: createObservable yields a success/failure LiveData
 * pair, the pair is stored in observables under the success observer's hash code, the caller's
 * observers are bound to it with its LifecycleOwner, and a helper coroutine launched in
 * viewModelScope receives the pair. Every coroutine here runs in viewModelScope, so pending work
 * is cancelled when the ViewModel is cleared.
 */
package com.obdario.sj.viewmodel

import unnamed.ServerRepositoryManager
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.ServerUserResult
import com.obdario.sj.bean.post.CommentBean
import com.obdario.sj.bean.post.CommentLikeBean
import com.obdario.sj.bean.post.CommentParentBean
import com.obdario.sj.bean.post.CommentReplyResult
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.post.PostDetailBean
import com.obdario.sj.bean.post.PostReactionResult
import com.obdario.sj.bean.role.ModifyUserRoleBody
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.bean.server.ChannelGroupSortBean
import com.obdario.sj.bean.server.ChannelGroupWithChannelList
import com.obdario.sj.bean.server.ChannelSortBean
import com.obdario.sj.bean.server.SubChannelSortBean
import androidx.lifecycle.map
import kotlinx.coroutines.withContext
import com.obdario.sj.bean.server.CommonServerBean
import com.obdario.sj.bean.server.CreateChannelBean
import com.obdario.sj.bean.server.CreateChannelGroupBean
import com.obdario.sj.bean.server.CreateServerBean
import com.obdario.sj.bean.server.EditSpecResp
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.bean.server.SpecInfo
import com.obdario.sj.bean.server.TemplateCategoryHolder
import com.obdario.sj.bean.server.TemplateDetailHolder
import com.obdario.sj.repository.server.ServerListRepository
import unnamed.Logger
import unnamed.SimpleObservable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The only state this class declares is the server-list LiveData, the per-server channel-group
 * cache and a logger. Every request method is otherwise stateless apart from the observables map
 * it writes into.
 */
class ServerViewModel: ZMViewModel() {
    /**
     * Within this class the logger is used only by updateServerList, to mark the start of a list
     * update.
     */
    private val logger = Logger("ServerViewModel")
    /**
     * Built once when the ViewModel is constructed. asLiveData collects the repository flow only
     * while the LiveData has active observers, and it delivers values on the main dispatcher, so
     * observers can touch views directly.
     */
    private val serverList: LiveData<List<ServerBean>> = ServerListRepository.observeServers().asLiveData(Dispatchers.Main)

    /**
     * Returns the same instance on every call, so all observers share one collection of the
     * server-list flow instead of each starting its own.
     */
    fun getServerList() = serverList

    /**
     * Cache for getChannelGroupsLive, keyed by server id. Entries are only ever added, so each
     * server keeps one LiveData for the lifetime of this ViewModel.
     */
    private val channelGroupsByServer: MutableMap<String, LiveData<List<ChannelGroupWithChannelList>>> = mutableMapOf()

    /**
     * Lets a single sidebar list hold both group headers and channels. Because the class is
     * sealed, a `when` over an item must cover both subclasses and can do so without an else
     * branch.
     */
    sealed class SidebarItem {
        data class ChannelGroupItem(val channelGroup: ChannelGroupBean) : SidebarItem()
        data class ChannelItem(val channel: ChannelBean) : SidebarItem()
    }

    /**
     * Unlike getChannelGroupsLive, nothing is cached here, so each call builds a fresh LiveData
     * and starts its own collection of serverFlow while observed.
     */
    fun getServer(serverId: String) =
        ServerRepositoryManager.getOrCreateRepository(serverId).home.serverFlow.asLiveData(Dispatchers.Main)

    /** The stored server, once (null when it is not stored). */
    fun getServer(serverId: String, callback: (ServerBean?) -> Unit) {
        // The launch starts on the main dispatcher and only the load moves to IO. The callback
        // therefore runs back on the main thread with the loaded bean, or with null. If the
        // ViewModel is cleared before the load finishes, the callback is never invoked.
        viewModelScope.launch {
            callback(withContext(Dispatchers.IO) { ServerRepositoryManager.getOrCreateRepository(serverId).home.loadServerBean() })
        }
    }

    /** The public page of the server an invite link leads to. */
    fun parseInvite(url: String, owner: LifecycleOwner, onSuccess: Observer<ServerBean>, onError: Observer<ResponseResult<ServerBean>>) =
        getServerPublicHomePage(url, "", owner, onSuccess, onError)
    /**
     * Hands back the repository's observation as is. No caching happens here and no thread is
     * chosen here.
     */
    fun getServerCount(serverId: String) =
        ServerRepositoryManager.getOrCreateRepository(serverId).home.observeServerCount()
    /**
     * After the manage screen changed the server's visibility, icon, cover or intro (already sent with editServer),
     * the local copy of the server is synced again so every screen shows them.
     */
    fun updateServerInfo(serverId: String, publicSet: Int, icon: String?, cover: String?, intro: String?) {
        // The call ends in syncServer, so an empty serverId launches nothing.
        syncServer(serverId)
    }
    fun refreshServer(serverId: String) {
        // Fire-and-forget on IO. The method returns at once, and no completion or error is
        // reported back to the caller.
        viewModelScope.launch(Dispatchers.IO) { quitServerDb(serverId) }
    }
    fun clearServerCache(serverId: String) {
        // Like refreshServer, this runs a per-server routine on IO and reports nothing back.
        viewModelScope.launch(Dispatchers.IO) { setSpecNotifyDbRoutine(serverId) }
    }
    fun syncServer(serverId: String) {
        // serverId is a non-null String, so this guard only catches the empty string. It returns
        // before any coroutine is started.
        if (TextUtils.isEmpty(serverId)) {
            return
        }
        // Runs on IO because the routine works on stored channel data. The caller gets no signal
        // when it finishes.
        viewModelScope.launch(Dispatchers.IO) { updateChannelsRoutine(serverId) }
    }

    /**
     * 获取共同服务器列表
     */
    fun getCommonServerList(
        uid: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<CommonServerBean>,
        failure: Observer<ResponseResult<CommonServerBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        // createObservable returns a nullable value; when it returns null, nothing is stored, no
        // observer is attached and no request starts. Otherwise the new pair replaces any earlier
        // entry under the same hash code. A second call with the same success observer therefore
        // overwrites the map entry, although the older LiveData pair stays observed by its owner.
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<CommonServerBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            // LiveData delivers only while the owner is at least STARTED and drops these observers
            // when the owner is destroyed, so no manual removal is needed. A value set before the
            // owner becomes active is still delivered once it does.
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            // viewModelScope launches on the main dispatcher. The helper receives this ViewModel,
            // the owner, both observers and the uid, as well as the pair.
            viewModelScope.launch {
                commonServerListLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, uid)
            }
        }
    }

    /**
     * 获取服务器主页
     */
    fun getServerHomePage(
        serverId: String, lifecycleOwner: LifecycleOwner,
        success: Observer<ServerBean>,
        failure: Observer<ResponseResult<ServerBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        // This is the same shape as getCommonServerList. Because entries are keyed by the success
        // observer's hash code, reusing one Observer object across different requests makes them
        // overwrite each other's map entry.
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ServerBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // serverHomePageLaunch gets the same argument layout as commonServerListLaunch,
                // with serverId last.
                serverHomePageLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, serverId)
            }
        }
    }

    /**
     * 获取服务器模板详情
     */
    fun getServerTemplateDetail(
        templateId: String, lifecycleOwner: LifecycleOwner,
        success: Observer<TemplateDetailHolder>,
        failure: Observer<ResponseResult<TemplateDetailHolder>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<TemplateDetailHolder>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // Unlike the previous two requests, this helper is not given the ViewModel itself.
                // It receives only the pair, the owner, the observers and templateId.
                getServerTemplateDetailSimpleLaunch(simpleObservable, lifecycleOwner, success, failure, templateId)
            }
        }
    }
    /**
     *  获取规则说明信息
     */
    fun getSpecificationInfo(
        server_id: String, lifecycleOwner: LifecycleOwner,
        success: Observer<SpecInfo>,
        failure: Observer<ResponseResult<SpecInfo>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<SpecInfo>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // server_id is forwarded unchanged as the helper's last argument, after the owner
                // and both observers.
                getSpecificationInfoSimpleLaunch(simpleObservable, lifecycleOwner, success, failure, server_id)
            }
        }
    }
    /**
     * 加入服务器
     */
    fun joinServer(
        serverId: String, lifecycleOwner: LifecycleOwner,
        success: Observer<ServerBean>,
        failure: Observer<ResponseResult<ServerBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ServerBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // joinServerCoroutine receives the ViewModel as its second argument, so it can
                // reach other members of this class. The success observer is typed to a
                // ServerBean.
                joinServerCoroutine(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, serverId)
            }
        }
    }

    /**
     * 退出服务器
     */
    fun quitServer(
        server_id: String, lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // Only the pair and the id are passed here. The owner and the observers reach the
                // outcome solely through the LiveData pair bound just above.
                quitServerLaunch(simpleObservable, server_id)
            }
        }
    }

    /**
     * 获取服务器用户信息
     */
    fun getServerUserIds(
        serverId: String,
    ) = ServerRepositoryManager.getOrCreateRepository(serverId).member.memberDao.observeUserIds(serverId)

    /**
     * Success is typed OPResultBean?, so the success observer must accept a null value. The helper
     * gets uid, show_name and server_id in that order.
     */
    fun modifyServerUserNickname(
        uid: String, show_name: String, server_id: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<OPResultBean?>,
        failure: Observer<ResponseResult<OPResultBean?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<OPResultBean?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // Unlike joinServer, this helper is given neither the ViewModel nor the observers.
                modifyServerUserNicknameLaunch(simpleObservable, uid, show_name, server_id)
            }
        }
    }

    /**
     * 踢出服务器
     */
    fun kick(
        serverId: String,
        targetUid: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<String>,
        failure: Observer<ResponseResult<String>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<String>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // Both the server and the target user id are forwarded. The success observer
                // receives a String.
                kickCoroutine(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, serverId, targetUid)
            }
        }
    }

    /**
     * 获取编辑频道组信息
     */
    fun getChannelGroupEditInfo(
        channelGroupId: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<ChannelGroupBean>,
        failure: Observer<ResponseResult<ChannelGroupBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ChannelGroupBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // Only the channel group id identifies the request; no server id is involved.
                getChannelGroupEditInfoSimpleLaunch(simpleObservable, lifecycleOwner, success, failure, channelGroupId)
            }
        }
    }

    /**
     * 获取服务器信息
     */
    fun fetchServer(serverId: String, callback: (ServerBean?) -> Unit) {
        // GetServerInfoCoroutine is built and executed on IO. Unlike getServer(serverId,
        // callback), this method does not switch back to the main dispatcher itself, so the thread
        // the callback runs on is decided by execute.
        viewModelScope.launch(Dispatchers.IO) { GetServerInfoCoroutine(serverId, callback).execute() }
    }

    /**
     * 创建频道组
     */
    fun createChannelGroup(
        serverId: String, title: String, lifecycleOwner: LifecycleOwner,
        success: Observer<CreateChannelGroupBean>,
        failure: Observer<ResponseResult<CreateChannelGroupBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<CreateChannelGroupBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // This call has four arguments with different types, so it resolves to another
                // function and is not this method calling itself. Note the argument order: the
                // ViewModel comes first, then the pair. The same order is used by createChannel
                // and the blacklist calls.
                createChannelGroup(this@ServerViewModel, simpleObservable, serverId, title)
            }
        }
    }

    /**
     * 获取频道组列表以及频道
     */
    fun getChannelGroupListWithChannels(
        serverId: String, lifecycleOwner: LifecycleOwner,
        success: Observer<ListResult<ChannelGroupBean>>,
        failure: Observer<ResponseResult<ListResult<ChannelGroupBean>>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ListResult<ChannelGroupBean>>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The result is a ListResult of ChannelGroupBean, which differs from the
                // ChannelGroupWithChannelList items that getChannelGroupsLive and
                // fetchChannelGroups produce.
                getChannelGroupListWithChannelsSimpleLaunch(simpleObservable, lifecycleOwner, success, failure, serverId)
            }
        }
    }


    /**
     * Returns the repository observation for a single channel id, with no caching.
     */
    fun getChannel(serverId: String, channelId: String) =
        ServerRepositoryManager.getOrCreateRepository(serverId).home.observeChannel(channelId)

    /** The stored channel, null while it is not (or no longer) there. */
    fun getChannelLiveData(serverId: String, channelId: String): LiveData<ChannelBean?> =
        getChannel(serverId, channelId).map { it }

    /** Moves the channel to [newIndex] among its group's channels and stores the group's new order. */
    fun moveChannel(
        serverId: String, channelId: String, newIndex: Int, lifecycleOwner: LifecycleOwner,
        success: (String) -> Unit, failure: (ResponseResult<String>) -> Unit
    ) {
        // Runs on the main dispatcher, so setChannelOrder below attaches its observers on the main
        // thread as LiveData requires. Only the two loads are moved to IO.
        viewModelScope.launch {
            val home = ServerRepositoryManager.getOrCreateRepository(serverId).home
            // When the channel is not stored, the coroutine ends here and neither success nor
            // failure is called.
            val channel = withContext(Dispatchers.IO) { home.loadChannel(channelId) } ?: return@launch
            val ids = withContext(Dispatchers.IO) { home.loadChannelsByGroup(channel.channel_group_id) }.toMutableList()
            // Removing first and inserting again keeps each id once. If channelId was not in the
            // group's list, the remove does nothing and the id is still inserted.
            ids.remove(channelId)
            // The index is clamped to the shrunk list. For example, with [a, b, c, d], moving b to
            // 3 removes it to give [a, c, d] of size 3, inserts at 3 and yields [a, c, d, b]. A
            // newIndex of 10 also lands at the end, and -1 lands at the start.
            ids.add(newIndex.coerceIn(0, ids.size), channelId)
            // Only the moved channel's group is sent, as one ChannelSortBean. New Observer
            // wrappers are created on each call, so the observables entry is keyed by the wrapper
            // rather than by the caller's lambda, and repeated moves do not replace one another.
            setChannelOrder(listOf(ChannelSortBean(channel.channel_group_id, ids.map { SubChannelSortBean(it) })), "2",
                lifecycleOwner, Observer { success(it) }, Observer { failure(it) })
        }
    }

    /** The public card of the server (and channel) an invite link leads to. */
    fun requestServer(
        inviteUrl: String, lifecycleOwner: LifecycleOwner,
        onSuccess: Observer<ServerBean>, onError: Observer<ResponseResult<ServerBean>>
    ) = getServerPublicHomePage(inviteUrl, "", lifecycleOwner, onSuccess, onError)

    /**
     * 删除服务器
     */
    fun deleteServer(
        server_id: String, lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The helper receives the owner and observers but not the ViewModel. The success
                // observer accepts Any?.
                deleteServerLaunch(simpleObservable, lifecycleOwner, success, failure, server_id)
            }
        }
    }

    /**
     * 获取编辑频道信息
     */
    fun getChannelEditInfo(
        channelId: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<ChannelBean>,
        failure: Observer<ResponseResult<ChannelBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ChannelBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // This mirrors getChannelGroupEditInfo but for one channel, and the success
                // observer receives a ChannelBean.
                getChannelEditInfoSimpleLaunch(simpleObservable, lifecycleOwner, success, failure, channelId)
            }
        }
    }


    fun fetchServersByIds(serverIdList: List<String>, callback: (List<ServerBean>) -> Unit) {
        // Only the ServerInfoLoader constructor is called, on IO. Whatever loading and callback
        // delivery happens is left to that object.
        viewModelScope.launch(Dispatchers.IO) { ServerInfoLoader(serverIdList, callback) }
    }


    /**
     * 删除频道组
     */
    fun deleteChannelGroup(
        channelId: String, lifecycleOwner: LifecycleOwner,
        success: Observer<String>,
        failure: Observer<ResponseResult<String>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<String>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The id is passed unchanged as the last argument. The launcher object is
                // constructed and execute runs inside the main-dispatcher coroutine.
                DeleteChannelGroupLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, channelId).execute()
            }
        }
    }

    /**
     * 获取服务器首页
     */
    fun getServerPublicHomePage(
        serverId: String? = null, channelId: String? = null, lifecycleOwner: LifecycleOwner,
        success: Observer<ServerBean>,
        failure: Observer<ResponseResult<ServerBean>>
    ) {
        // Both ids default to null, but lifecycleOwner after them has no default. Callers that
        // skip the ids must therefore name the remaining arguments.
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ServerBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // serverId and channelId reach the helper as given, null or not. The invite
                // methods above pass an empty channelId rather than relying on the null default.
                getServerPublicHomePageSimpleLaunch(simpleObservable, lifecycleOwner, success, failure, serverId, channelId)
            }
        }
    }

    fun setServerPosition(serverId: String, position: Int) {
        // Fire-and-forget on IO, with no result reported back to the caller.
        viewModelScope.launch(Dispatchers.IO) { setServerPositionRequest(serverId, position) }
    }

    /**
     * size and page default to 50 and 0 but are nullable, so a caller may pass null explicitly.
     * Those values reach myPostListLaunch unchanged.
     */
    fun getMyPostList(
        serverId: String?,
        lifecycleOwner: LifecycleOwner,
        success: Observer<ListResult<PostBean>>,
        failure: Observer<ResponseResult<ListResult<PostBean>>>,
        size: Int? = 50,
        page: Int? = 0
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ListResult<PostBean>>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // serverId may be null here, unlike getPostList, where it is required.
                myPostListLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, serverId, size, page)
            }
        }
    }

    /**
     * 获取帖子频道信息
     */
    fun getPostChannelInfo(
        post_id: String,
        server_id: String?,
        channel_id: String?,
        lifecycleOwner: LifecycleOwner,
        success: Observer<PostDetailBean>,
        failure: Observer<ResponseResult<PostDetailBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<PostDetailBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The post id is required, but server_id and channel_id may be null. All three are
                // forwarded in that order.
                postChannelInfoLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, post_id, server_id, channel_id)
            }
        }
    }

    fun refreshChannel(serverId: String, channelId: String) {
        // Runs clearMessageCount for this server and channel on IO, and the method returns without
        // any result.
        viewModelScope.launch(Dispatchers.IO) { clearMessageCount(serverId, channelId) }
    }

    fun setChannelGroupExpanded(serverId: String, channelGroupId: String, showChannelList: Boolean) {
        // The flag is passed unchanged to setChannelGroupFoldRoutine on IO. Nothing here updates
        // the cached channel-group LiveData directly.
        viewModelScope.launch(Dispatchers.IO) { setChannelGroupFoldRoutine(serverId, channelGroupId, showChannelList) }
    }

    /**
     * 更新服务器推荐信息
     */
    fun updateRecommendInfo(
        serverId: String,
        interval: Int,
        icon: String,
        cover: String,
        intro: String
    ) {
        // Unlike editServer, this takes no observers and reports no outcome. interval is an Int
        // here but a String in editChannel.
        viewModelScope.launch(Dispatchers.IO) {
            updateRecommendInfoCoroutine(serverId, interval, icon, cover, intro)
        }
    }

    fun deleteChannel(
        channelId: String, lifecycleOwner: LifecycleOwner,
        success: Observer<String>,
        failure: Observer<ResponseResult<String>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<String>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The call shape matches deleteChannelGroup. The launcher object is built and
                // executed on the main dispatcher.
                DeleteChannelLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, channelId).execute()
            }
        }
    }

    fun editSpecificationInfo(
        body: SpecInfo, lifecycleOwner: LifecycleOwner,
        success: Observer<EditSpecResp?>,
        failure: Observer<ResponseResult<EditSpecResp?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<EditSpecResp?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The whole SpecInfo body is forwarded. Success is typed EditSpecResp?, so null
                // can reach the success observer.
                editSpecificationInfoSimpleLaunch(simpleObservable, lifecycleOwner, success, failure, body)
            }
        }
    }

    /**
     * 设置规则说明状态
     */
    fun setSpecificationStatus(
        server_id: String,
        status: Int? = null,
        notifyStatus: Int? = null,
        lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        // status and notifyStatus default to null, and lifecycleOwner after them has none. Callers
        // that leave either one out must name the later arguments.
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // Both statuses reach setSpecificationStatusCall as given, including nulls. The
                // owner and observers are not passed to the helper.
                setSpecificationStatusCall(simpleObservable, server_id, status, notifyStatus)
            }
        }
    }

    fun getChannelGroupsLive(serverId: String): LiveData<List<ChannelGroupWithChannelList>> {
        // The first call for a server builds and stores the LiveData; later calls return the
        // stored one. For example, two screens asking for server S share one collection of
        // channelGroupsFlow instead of starting two.
        return if (channelGroupsByServer.containsKey(serverId)) {
            channelGroupsByServer[serverId]!!
        } else {
            ServerRepositoryManager.getOrCreateRepository(serverId).home.channelGroupsFlow
                .asLiveData(Dispatchers.Main).also {
                    // The LiveData is stored before it is returned, so even the first caller gets
                    // the cached instance.
                    channelGroupsByServer[serverId] = it
                }
        }
    }

    /**
     * 编辑服务器个人信息
     */
    fun editServerPersonal(
        server_id: String,
        name: String? = null,
        icon: String? = null,
        lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // name and icon default to null, and the helper receives them after server_id.
                editServerPersonalSimpleLaunch(simpleObservable, lifecycleOwner, success, failure, server_id, name, icon)
            }
        }
    }

    fun fetchChannelGroups(serverId: String, callback: (List<ChannelGroupWithChannelList>) -> Unit) {
        // This is a one-shot read on IO, in contrast to the cached, continuously updating
        // getChannelGroupsLive.
        viewModelScope.launch(Dispatchers.IO) { getGroupList(serverId, callback) }
    }

    fun updateServerList(callback: (() -> Unit)? = null) {
        // Launched on the main dispatcher. The optional callback is handed to
        // ServerListRepository.update and is not invoked here.
        viewModelScope.launch {
            logger.log("update start")
            ServerListRepository.update(callback)
        }
    }

    fun syncServerCallback(serverId: String, lifecycleOwner: LifecycleOwner, syncCallback: suspend (String) -> Unit) {
        // The suspend callback and the owner are both handed to updateServerInfoCoroutine, which
        // runs in a coroutine started on the main dispatcher.
        viewModelScope.launch { updateServerInfoCoroutine(serverId, lifecycleOwner, syncCallback) }
    }
    /**
     * An alias that forwards straight to getServerListSnapshot.
     */
    fun fetchServerList(callback: (List<ServerBean>) -> Unit) = getServerListSnapshot(callback)

    fun getServerListSnapshot(callback: (List<ServerBean>) -> Unit) {
        // The snapshot is read on IO. This method does not switch back to the main dispatcher
        // before the callback.
        viewModelScope.launch(Dispatchers.IO) { getServerListContinuation(callback) }
    }

    fun getPostList(
        serverId: String,
        channelId: String,
        channelGroupId: String?,
        searchKey: String?,
        lifecycleOwner: LifecycleOwner,
        success: Observer<ListResult<PostBean>>,
        failure: Observer<ResponseResult<ListResult<PostBean>>>,
        size: Int? = 50,
        page: Int? = 0,
    ) {
        // size and page default to 50 and 0 and are nullable. channelGroupId and searchKey may be
        // null.
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ListResult<PostBean>>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The arguments go to postListLaunch in declaration order: ids, group, search key,
                // then size and page.
                postListLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, serverId, channelId, channelGroupId, searchKey, size, page)
            }
        }
    }

    /**
     * Unlike the post lists, size and page are non-null here and default to 20 and 0. reply
     * defaults to null.
     */
    fun getPostChannelCommentList(
        postId: String,
        commentId: String?,
        size: Int = 20,
        page: Int = 0,
        reply: String? = null,
        lifecycleOwner: LifecycleOwner,
        success: Observer<ListResult<CommentParentBean>>,
        failure: Observer<ResponseResult<ListResult<CommentParentBean>>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ListResult<CommentParentBean>>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // commentId, paging and reply follow postId, in the same order as the parameters.
                postChannelCommentListLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, postId, commentId, size, page, reply)
            }
        }
    }

    fun setPostChannelReaction(
        post_id: String,
        type: Int,
        reaction_key: String,
        server_id: String,
        channel_id: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<PostReactionResult>,
        failure: Observer<ResponseResult<PostReactionResult>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<PostReactionResult>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // Only the pair and the request fields are passed here; the owner and observers
                // are not.
                setPostChannelReactionLaunch(simpleObservable, post_id, type, reaction_key, server_id, channel_id)
            }
        }
    }

    /**
     * 获取当前我的留言
     */
    fun getMyCommentList(
        channelId: String?,
        lifecycleOwner: LifecycleOwner,
        success: Observer<ListResult<CommentBean>>,
        failure: Observer<ResponseResult<ListResult<CommentBean>>>,
        size: Int? = 50,
        page: Int? = 0,
    ) {
        // channelId may be null. Paging defaults match getMyPostList at 50 and 0.
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ListResult<CommentBean>>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                myCommentListLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, channelId, size, page)
            }
        }
    }

    /**
     * 评论点赞
     */
    fun sendCommentLike(
        serverId: String,
        channelId: String,
        postId: String,
        commentId: String,
        like: Boolean,
        lifecycleOwner: LifecycleOwner,
        success: Observer<CommentLikeBean>,
        failure: Observer<ResponseResult<CommentLikeBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<CommentLikeBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The like flag is forwarded as a Boolean after the four ids, and the success
                // observer receives a CommentLikeBean.
                sendCommentLikeLaunch(simpleObservable, serverId, channelId, postId, commentId, like)
            }
        }
    }

    /**
     * 删除评论
     */
    fun deleteComment(
        comment_id: String,
        post_id: String,
        server_id: String,
        channel_id: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The launcher object receives the ViewModel, the owner, both observers and all
                // four ids, and execute runs on the main dispatcher.
                DeleteCommentLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, comment_id, post_id, server_id, channel_id).execute()
            }
        }
    }

    /**
     * 删除帖子
     */
    fun deletePost(
        post_id: String,
        server_id: String,
        channel_id: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // This helper receives the owner and observers but not the ViewModel.
                deletePostLaunch(simpleObservable, lifecycleOwner, success, failure, post_id, server_id, channel_id)
            }
        }
    }

    fun sendPostPushType(
        serverId: String, channelId: String, type: Int,
        lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // type is an Int that is forwarded unchanged to sendPostPushTypeLaunch.
                sendPostPushTypeLaunch(simpleObservable, serverId, channelId, type)
            }
        }
    }

    /**
     * 发送评论
     */
    fun sendComment(
        post_id: String,
        server_id: String,
        channel_id: String,
        content: String,
        medias: String,
        parent_comment_id: String,
        target_uid: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<CommentReplyResult>,
        failure: Observer<ResponseResult<CommentReplyResult>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<CommentReplyResult>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // All seven fields are required non-null Strings and are forwarded in declaration
                // order.
                sendCommentLaunch(simpleObservable, post_id, server_id, channel_id, content, medias, parent_comment_id, target_uid)
            }
        }
    }


    /**
     * 加入服务器 黑名单
     */
    fun blackAdd(
        serverId: String, targetUid: String, lifecycleOwner: LifecycleOwner,
        success: Observer<String>,
        failure: Observer<ResponseResult<String>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<String>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // This resolves to a different blackAdd overload, which takes the ViewModel first
                // and then the pair. It is not this method calling itself.
                blackAdd(this@ServerViewModel, simpleObservable, serverId, targetUid)
            }
        }
    }

    /**
     * 移出服务器 黑名单
     */
    fun blackRemove(
        serverId: String, targetUid: String, lifecycleOwner: LifecycleOwner,
        success: Observer<String>,
        failure: Observer<ResponseResult<String>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<String>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // As with blackAdd, this call matches another overload by its parameter types, so
                // it does not recurse.
                blackRemove(this@ServerViewModel, simpleObservable, serverId, targetUid)
            }
        }
    }

    /**
     * 举报帖子
     */
    fun reportPost(
        server_id: String,
        channel_id: String,
        post_id: String,
        describe: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The success observer accepts Any?, and only the pair and the four text fields
                // reach the helper.
                reportPostLaunch(simpleObservable, server_id, channel_id, post_id, describe)
            }
        }
    }

    /**
     * 黑名单管理
     */
    fun blackList(
        serverId: String, lifecycleOwner: LifecycleOwner,
        success: Observer<ServerUserResult>,
        failure: Observer<ResponseResult<ServerUserResult>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<ServerUserResult>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // This is another overload with three parameters and not a recursive call. The
                // result type is ServerUserResult.
                blackList(this@ServerViewModel, simpleObservable, serverId)
            }
        }
    }

    /**
     * An alias for blackList, so calls through either name share the observables entry of the same
     * onSuccess.
     */
    fun getBlackList(
        serverId: String, owner: LifecycleOwner,
        onSuccess: Observer<ServerUserResult>,
        onFailure: Observer<ResponseResult<ServerUserResult>>
    ) = blackList(serverId, owner, onSuccess, onFailure)

    /**
     * 举报帖子评论
     */
    fun reportPostComment(
        server_id: String,
        channel_id: String,
        post_id: String,
        comment_id: String,
        describe: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The arguments mirror reportPost, with comment_id added before describe.
                reportPostCommentLaunch(simpleObservable, server_id, channel_id, post_id, comment_id, describe)
            }
        }
    }

    /**
     * 成员角色修改
     */
    fun modifyServUserRole(
        body: ModifyUserRoleBody, lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The whole ModifyUserRoleBody is forwarded, together with the ViewModel, the
                // owner and both observers.
                modifyServUserRoleCoroutine(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, body)
            }
        }
    }

    /**
     * 修改服务器
     */
    fun editServer(
        server_id: String, newTitle: String? = null, icon: String? = null, cover: String? = null,
        intro: String? = null, defaultChannelId: String? = null, publicSet: String? = null, joinSet: String? = null,
        observer: LifecycleOwner,
        successObserver: Observer<Any?>,
        errorObserver: Observer<ResponseResult<Any?>>
    ) {
        // These locals only rename the parameters to the names the shared request shape uses
        // below.
        val lifecycleOwner = observer
        val success = successObserver
        val failure = errorObserver
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // Every optional field defaults to null and is forwarded as is. publicSet is a
                // String here, while updateServerInfo takes it as an Int.
                editServerLaunch(simpleObservable, lifecycleOwner, success, failure, server_id, newTitle, icon, cover, intro, defaultChannelId, publicSet, joinSet)
            }
        }
    }

    fun editGroup(
        group_id: String, name: String? = null, show_type: String? = null, role_select: String? = null,
        members_select: String? = null, lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The optional fields are Strings and are forwarded as given, in declaration order
                // after group_id.
                editGroupLaunch(simpleObservable, lifecycleOwner, success, failure, group_id, name, show_type, role_select, members_select)
            }
        }
    }

    /**
     * 编辑频道
     */
    fun editChannel(
        channel_id: String, name: String? = null, summary: String? = null, icon: String? = null,
        interval: String? = null, role_select: String? = null, members_select: String? = null,
        lifecycleOwner: LifecycleOwner,
        success: Observer<Any?>,
        failure: Observer<ResponseResult<Any?>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<Any?>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // interval is a String in this request, unlike the Int taken by createChannel and
                // updateRecommendInfo.
                editChannelLaunch(simpleObservable, lifecycleOwner, success, failure, channel_id, name, summary, icon, interval, role_select, members_select)
            }
        }
    }

    /**
     * 创建频道
     */
    fun createChannel(
        serverId: String, channelType: String, title: String, channelGroupId: String,
        interval: Int, lifecycleOwner: LifecycleOwner,
        success: Observer<CreateChannelBean>,
        failure: Observer<ResponseResult<CreateChannelBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<CreateChannelBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // This resolves to a different createChannel overload, with the ViewModel first
                // and then the pair, and it is not recursive. interval stays an Int.
                createChannel(this@ServerViewModel, simpleObservable, serverId, channelType, title, channelGroupId, interval)
            }
        }
    }

    /**
     * 创建服务器
     */
    fun createServer(
        title: String, describe: String?,
        icon: String?, cover: String?, publicSet: String,
        type: String?, lifecycleOwner: LifecycleOwner,
        success: Observer<CreateServerBean>,
        failure: Observer<ResponseResult<CreateServerBean>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<CreateServerBean>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The launcher object receives every field, including the nullable describe, icon,
                // cover and type, and execute runs on the main dispatcher.
                CreateServerLaunch(simpleObservable, this@ServerViewModel, lifecycleOwner, success, failure, title, describe, icon, cover, publicSet, type).execute()
            }
        }
    }

    /**
     * 设置节点排序
     */
    fun setChannelOrder(
        list: List<ChannelSortBean>,
        channel_type: String,
        lifecycleOwner: LifecycleOwner,
        success: Observer<String>,
        failure: Observer<ResponseResult<String>>
    ) {
        // moveChannel calls this method with wrapper observers, so each move gets its own
        // observables entry.
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<String>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // The sort list and channel_type go to setChannelOrderLaunch unchanged.
                setChannelOrderLaunch(simpleObservable, list, channel_type)
            }
        }
    }

    /**
     * 设置分组排序
     */
    fun setChannelGroupOrder(
        list: List<ChannelGroupSortBean>,
        lifecycleOwner: LifecycleOwner,
        success: Observer<String>,
        failure: Observer<ResponseResult<String>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<String>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // Only the pair and the group sort list reach the helper.
                setChannelGroupOrderLaunch(simpleObservable, list)
            }
        }
    }

    /**
     * 服务器模板分类
     */
    fun getServerTemplateCategory(
        lifecycleOwner: LifecycleOwner,
        success: Observer<TemplateCategoryHolder>,
        failure: Observer<ResponseResult<TemplateCategoryHolder>>
    ) {
        observables[success.hashCode()]?.let { it as SimpleObservable<*> }
        createObservable(
            MutableLiveData(),
            MutableLiveData<ResponseResult<TemplateCategoryHolder>>()
        )?.let { simpleObservable ->
            observables[success.hashCode()] = simpleObservable
            simpleObservable.success.observe(lifecycleOwner, success)
            simpleObservable.failure.observe(lifecycleOwner, failure)
            viewModelScope.launch {
                // This request takes no id; the helper receives the pair, the owner and both
                // observers.
                getServerTemplateCategorySimpleLaunch(simpleObservable, lifecycleOwner, success, failure)
            }
        }
    }
}
