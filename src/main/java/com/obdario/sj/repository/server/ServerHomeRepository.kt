/*
 * Syncs one server's data from the remote API into the local database and exposes database queries
 * and observers scoped to that server. loadServer drives the sync. It fetches all channel ids,
 * then the first page of server, group and channel data (syncFirstPage → prepareServer,
 * processGroups), then the remaining channel pages (syncPageLeft). It writes everything collected
 * in a single updateServer call. Between those steps the instance shares the mutable groupNpts and
 * positionCounters maps, so syncPageLeft must run after syncFirstPage. Every remote call maps the
 * same set of response codes to an auth event, a cancel, or an error response.
 */
package com.obdario.sj.repository.server

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.server.AuthBean
import com.obdario.sj.bean.server.ChannelBatchBean
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.bean.server.ServerIdListBean
import com.obdario.sj.db.ZMServerDataBase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.withContext
import unnamed.BaseRepository
import unnamed.Logger

/**
 * Bound to one server id held by BaseRepository. Every method uses that id except deleteServer,
 * whose parameter of the same name shadows it.
 */
class ServerHomeRepository(serverId: String) : BaseRepository(serverId) {
    
    private val logger = Logger("SHRepo")
    
    /**
     * Group id → npt for every group whose last response carried a non-empty npt. processGroups
     * fills it and buildChannelBatches reads it. An empty map is what ends syncPageLeft, and
     * insertion order fixes the order of the batches sent.
     */
    private val groupNpts = LinkedHashMap<String, String>()
    
    /**
     * Next 1-based channel position per server+group key. It is cleared only at the start of
     * syncFirstPage, so numbering continues across the later pages of the same sync.
     */
    private val positionCounters = LinkedHashMap<String, Int>()
    
    /**
     * Re-entry guard for loadServer: a call made while another is running returns at once without
     * syncing.
     */
    private var isLoading = false
    
    /**
     * Consecutive equal group lists from the DAO are dropped, so collectors only see real changes.
     */
    val channelGroupsFlow = ZMServerDataBase.getInstance().channelGroupDao().observeChannelGroups(
        serverId
    ).distinctUntilChanged()
    
    val serverFlow = ZMServerDataBase.getInstance().authDao().observeServer(
        serverId
    ).distinctUntilChangedBy {
        // Only these six fields decide whether a new server value is emitted; changes to any other
        // ServerBean field are not re-emitted. A null server gives a null key, so consecutive
        // nulls collapse into one emission.
        it?.run {
            "$title$icon$coverUri$ol_num$user_num$msg_num_str"
        }
    } 
    
    /**
     * A callback for an observer.
     *
     */
    var syncCallback: (suspend (String) -> Unit)? = null
      
    /**
     * Loads the first page of new server and channel data.
     *
     * 加载新服务器与子频道的第一页数据
     *
     */
    suspend fun syncFirstPage(
        serverList: MutableList<ServerBean>,
        channelList: MutableList<ChannelBean>,
        groupList: MutableList<ChannelGroupBean>,
        authList: MutableList<AuthBean>
    ) {
        logger.log()
        // Restarting the counters here makes channel positions count from 1 per group for this
        // sync. syncPageLeft then continues from wherever the first page left them.
        positionCounters.clear()
        // 请求后台数据
        val response = withContext(Dispatchers.IO) {
            // Errors other than cancellation become an error response instead of propagating, so
            // the method sees !isSuccess and returns. CancellationException is rethrown so
            // cancellation still stops the coroutine.
            try {
                // 请求服务器和子频道的第一页
                RetrofitManager.getServerApi().getUserServerInfo(serverId)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                RetrofitManager.getLogger().error(
                    "Request Error: ", e
                )
                val exception = RetrofitManager.ApiException.from(e)
                return@withContext exception.toResponse<ServerBean>()
            }.apply {
                // The API code is checked even when the call itself succeeded. Code 110005 posts
                // the invalid-auth event and cancels the scope of this withContext block. Codes
                // 110004, 110001, 110006 and 110030 replace the response with an error response
                // carrying the message shown.
                if (code == 110005) {
                    // The event is posted on the main dispatcher before cancel() runs.
                    withContext(Dispatchers.Main) {
                        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    // 登录失效，取消当前请求
                    cancel()
                } else if (code == 110004) {
                    return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                        .toResponse<ServerBean>()
                } else if (code == 110001) {
                    return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                        .toResponse<ServerBean>()
                } else if (code == 110006) {
                    return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                        .toResponse<ServerBean>()
                } else if (code == 110030) {
                    return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                        .toResponse<ServerBean>()
                }
            }
        }
        // 数据有错误
        if (!response.isSuccess) {
            // On any failure, the mapped codes included, nothing is added to the output lists.
            return
        }
        logger.log(response.data?.list)
        // A missing body ends the first page silently, exactly like a failure.
        val serverBean = response.data ?: return
        // Runs before group handling, so the server and its server-level roles are recorded even
        // when the response has no groups.
        prepareServer(serverBean, serverList, authList)
        val groupWrapper = serverBean.list
        if (!groupWrapper.isNullOrEmpty()) {
            
            // Wrappers without a channel_group are dropped, which makes the !! safe to reach. The
            // remaining groups go to processGroups with addGroups true, so first-page groups are
            // saved along with their channels.
            val groups = groupWrapper.filter { it.channel_group != null }
                .map { it.channel_group!! }
            // 关联group和channel的处理
            processGroups(
                groups,
                true,
                channelList,
                groupList,
                authList
            )
        }
    }
    
    /**
     * Loads the left page of channel data.
     *
     * 加载子频道的剩余分页数据
     *
     */
    suspend fun syncPageLeft(
        channelList: MutableList<ChannelBean>,
        authList: MutableList<AuthBean>
    ) {
        logger.log()
        // 没有下一页了，结束查询
        if (groupNpts.isEmpty()) {
            // groupNpts was filled by the first page; if it is empty, no group has an npt left and
            // no request is sent.
            return
        }
        // 生成请求下一页结构
        var batches = buildChannelBatches()
        logger.log(batches)
        // 轮训请求
        while (true) {
            // 请求数据
            val response = withContext(Dispatchers.IO) {
                try {
                    // One request carries every pending group id with its npt.
                    RetrofitManager.getServerApi().getUserServerInfoMore(batches)
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    RetrofitManager.getLogger().error(
                        "Request Error: ", e
                    )
                    return@withContext RetrofitManager.ApiException.from(e).toResponse<List<ChannelGroupBean>>()
                }.apply {
                    // Same code handling as in syncFirstPage, typed for a list of groups.
                    if (code == 110005) {
                        withContext(Dispatchers.Main) {
                            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                        }
                        cancel()
                    } else if (code == 110004) {
                        return@withContext RetrofitManager.ApiException.from(
                            IllegalArgumentException("access token illegal")
                        ).toResponse<List<ChannelGroupBean>>()
                    } else if (code == 110001) {
                        return@withContext RetrofitManager.ApiException.from(
                            IllegalArgumentException("device platform illegal")
                        ).toResponse<List<ChannelGroupBean>>()
                    } else if (code == 110006) {
                        return@withContext RetrofitManager.ApiException.from(
                            IllegalArgumentException("smslogin illegal")
                        ).toResponse<List<ChannelGroupBean>>()
                    } else if (code == 110030) {
                        return@withContext RetrofitManager.ApiException.from(
                            IllegalArgumentException("operation in-progress illegal")
                        ).toResponse<List<ChannelGroupBean>>()
                    }
                }
            }
            logger.log(response.data)
            // 不成功、数据空，停止运行。
            val groups = response.data
            // A failed or empty page clears groupNpts. That ends the loop, and any later call
            // returns at once until a first-page sync fills the map again.
            if (!response.isSuccess || groups.isNullOrEmpty()) {
                groupNpts.clear()
                return
            }
            // 处理新数据
            processGroups(groups, false, channelList, ArrayList(), authList)
            // 没有下一页了，结束查询
            if (groupNpts.isEmpty()) {
                return
            }
            // Rebuilt after processGroups, which replaced or removed the npt of each returned
            // group; groups absent from the response keep their previous npt and are requested
            // again. Group objects from later pages went into a throwaway list, so only their
            // channels and auth rows reach the caller.
            batches = buildChannelBatches()
            logger.log(batches)
        }
    }
    
    /**
     * [groupNpts] -> [ChannelBatchBean]
     */
    fun buildChannelBatches(): List<ChannelBatchBean> {
        // One batch per map entry, in insertion order; an empty map yields an empty list.
        val batches = ArrayList<ChannelBatchBean>()
        groupNpts.forEach { (id, npt) ->
            batches.add(ChannelBatchBean(id, npt))
        }
        return batches
    }
    
    /**
     * Emits only when the id list differs from the previous emission.
     */
    fun observeChannelIds(): LiveData<List<String>> =
        ZMServerDataBase.getInstance().userDao().observeChannelIds(
            serverId
        ).distinctUntilChanged() 
    
    /**
     * Collects every piece of data in local lists first and only then writes it all with one
     * updateServer call, so this method never writes a partly loaded server. syncCallback runs
     * after that write, still inside the IO context.
     */
    suspend fun loadServer() {
        try {
            if (isLoading) return
            isLoading = true
            logger.log(serverId)
            withContext(Dispatchers.IO) {
                val serverList = ArrayList<ServerBean>()
                val channelList = ArrayList<ChannelBean>()
                val groupList = ArrayList<ChannelGroupBean>()
                val authList = ArrayList<AuthBean>()
                // If the id request fails, channelIds stays empty and is still passed to
                // updateServer.
                val channelIds = ArrayList<String>()
                // 加载所有子频道的id
                loadChannelIdList(channelIds)
                syncFirstPage(
                    serverList,
                    channelList,
                    groupList,
                    authList
                )
                // Depends on the groupNpts and positionCounters left by syncFirstPage, so the
                // order of these two calls matters.
                syncPageLeft(
                    channelList,
                    authList
                )
                ZMServerDataBase.getInstance().serverTransactionDao()
                    .updateServer(
                        serverList,
                        channelList,
                        groupList,
                        authList,
                        channelIds
                    )
                syncCallback?.invoke(
                    serverId
                )
            }
        } catch (e: Throwable) {
            // Any Throwable, cancellation included, is printed and swallowed, so the reset below
            // always runs and a later call can sync again.
            e.printStackTrace()
        }
        isLoading = false
    }
    
    /**
     * The generic load entry point of BaseRepository maps to the full sync.
     */
    override suspend fun loadData() {
        loadServer()
    }
    
    suspend fun clearServerInfo() {
        ZMServerDataBase.getInstance().authDao().clearServerInfo(
            serverId
        )
    }
    
    suspend fun loadChannel(channelId: String) = ZMServerDataBase.getInstance().serverDao()
        .loadChannel(serverId, channelId)
    
    suspend fun loadChannelsByGroup(groupId: String): List<String> =
        ZMServerDataBase.getInstance().serverDao()
            .loadChannelsByGroup(serverId, groupId)
    
    fun observeServerCount(): LiveData<Int> =
        ZMServerDataBase.getInstance().authDao().observeServerCount(
            serverId
        ) 
    
    suspend fun loadChannelGroupIds(): List<String> = ZMServerDataBase.getInstance().serverDao()
        .loadChannelGroupIds(serverId) 
    
    suspend fun loadChannels() :List<ChannelBean>?=
         ZMServerDataBase.getInstance().serverDao().loadChannels(serverId)
    
    suspend fun loadChannelGroups() = ZMServerDataBase.getInstance().channelGroupDao()
        .loadChannelGroups(serverId) 
    
    suspend fun loadServerBean(): ServerBean? =
        ZMServerDataBase.getInstance().authDao().loadServer(
            serverId
        ) 
    
    suspend fun loadAuthIds(): List<String> = ZMServerDataBase.getInstance().serverRoleDao()
        .loadAuthIds(serverId) 
    
    /**
     * Appends to dest rather than replacing it. A failed request, a mapped code, or an empty
     * channel list leaves dest unchanged. Code handling matches syncFirstPage.
     */
    suspend fun loadChannelIdList(dest: MutableList<String>) {
        val result = withContext(Dispatchers.IO) {
            try {
                RetrofitManager.getServerApi().getAllChannelId(serverId)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                RetrofitManager.getLogger().error(
                    "Request Error: ", e
                )
                return@withContext RetrofitManager.ApiException.from(e).toResponse<ServerIdListBean>()
            }.apply {
                if (code == 110005) {
                    withContext(Dispatchers.Main) {
                        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    // 登录失效，取消当前请求
                    cancel()
                } else if (code == 110004) {
                    return@withContext RetrofitManager.ApiException.from(
                        IllegalArgumentException("access token illegal")
                    ).toResponse<ServerIdListBean>()
                } else if (code == 110001) {
                    return@withContext RetrofitManager.ApiException.from(
                        IllegalArgumentException("device platform illegal")
                    ).toResponse<ServerIdListBean>()
                } else if (code == 110006) {
                    return@withContext RetrofitManager.ApiException.from(
                        IllegalArgumentException("smslogin illegal")
                    ).toResponse<ServerIdListBean>()
                } else if (code == 110030) {
                    return@withContext RetrofitManager.ApiException.from(
                        IllegalArgumentException("operation in-progress illegal")
                    ).toResponse<ServerIdListBean>()
                }
            }
        }
        if (result.isSuccess) {
            // The !! below is covered by this null-or-empty check.
            if (!result.data?.channel.isNullOrEmpty()) {
                dest.addAll(
                    result.data!!.channel
                )
            }
        } 
    }
    
    /**
     * Uses its parameter rather than the repository's serverId, so it can remove any server's
     * rows. The five DAOs are called one after another.
     */
    suspend fun deleteServer(serverId: String) {
        ZMServerDataBase.getInstance().run {
            authDao().deleteByServer(serverId)
            channelGroupDao().deleteByServer(serverId)
            serverDao().deleteByServer(serverId)
            channelDao().deleteByServerId(serverId)
            serverRoleDao().deleteByServer(serverId)
        } 
    }
    
    /**
     * 处理子频道组相关列表的数据：子频道、子频道权限、服务器和子频道的关联
     * @param addGroups 是否要记录[ChannelGroupBean]
     *
     */
    fun processGroups(
        groups: List<ChannelGroupBean>,
        addGroups: Boolean,
        channelOut: MutableList<ChannelBean>,
        groupOut: MutableList<ChannelGroupBean>,
        authOut: MutableList<AuthBean>
    ) {
        logger.log(groups)
        // 记录子频道组的npt
        for ((i, group) in groups.withIndex()) {
            // An empty npt removes the group from groupNpts; a non-empty one stores or replaces
            // it.
            if (group.npt.isEmpty()) {
                groupNpts.remove(group.channel_group_id)
            } else {
                groupNpts[group.channel_group_id] = group.npt
            }
            // 设置服务器id和栏目位置
            group.server_id = serverId
            group.position = i + 1
        }
        // 是否要保存频道组的数据
        if (addGroups) {
            // These are the same objects, already stamped with server_id and position above.
            groupOut.addAll(groups)
        }
        // 放入到一个列表，便于插入到数据库中
        val channels = groups.flatMap { group ->
            val innerChannels = group.channel ?: emptyList()
            // 维护频道的组关系
            for (channel in innerChannels) {
                // 设置服务器id和频道组id
                channel.server_id = serverId
                // The position comes from nextPosition and keeps counting across pages. For
                // example, if group G got channels at 1, 2 and 3 on the first page, its first
                // channel on the next page gets 4.
                channel.channel_group_id = group.channel_group_id
                // 频道在组内的位置
                channel.position =
                    nextPosition(
                        serverId,
                        group.channel_group_id
                    )
                // One AuthBean per key of the channel's auth map; the map values are ignored.
                channel.auth?.keys?.forEach { roleId ->
                    authOut.add(
                        AuthBean(
                            serverId, channel.channel_id, roleId
                        )
                    )
                }
            }
            // flatMap yields the mutated channels in group order, then in channel order within
            // each group.
            innerChannels
        }
        channelOut.addAll(channels)
    }
    
    /**
     * Returns the current counter and then increments it, starting at 1 for an unseen key. Three
     * calls for the same group return 1, 2 and 3. The key joins serverId and groupId with no
     * separator.
     */
    fun nextPosition(serverId: String, groupId: String): Int {
        val key = "$serverId$groupId"
        if (!positionCounters.containsKey(key)) {
            positionCounters[key] = 1
        }
        val privateUse = positionCounters[key]!!
        positionCounters[key] = privateUse + 1
        return privateUse
    }
    
    /**
     * 准备服务器信息
     *
     */
    suspend fun prepareServer(
        serverBean: ServerBean,
        servers: MutableList<ServerBean>,
        auth: MutableList<AuthBean>
    ) {
        logger.log(serverId)
        val coverBeans = serverBean.cover
        if (!coverBeans.isNullOrEmpty()) {
            // Only the first cover's img is used; with no cover, coverUri keeps its previous
            // value.
            serverBean.coverUri = coverBeans[0].img
        }
        // A server that ServerListRepository has no position for gets Int.MAX_VALUE, placing it
        // after every positioned server.
        serverBean.position = ServerListRepository.getServerPosition(
            serverId
        ) ?: Int.MAX_VALUE
        servers.add(serverBean)
        
        val roles = serverBean.auth
        // Server-level roles are stored with an empty channel id, unlike the channel roles added
        // in processGroups, which carry the channel's id.
        roles?.keys?.forEach { roleId ->
            auth.add(
                AuthBean(serverId, "", roleId)
            )
        }
        logger.log(serverBean)
    }
    
    suspend fun saveServer(serverBean: ServerBean) {
        ZMServerDataBase.getInstance().authDao().saveServer(serverBean)
    }
    
    fun getAuthList(channelId: String) = observeAuthList(channelId)

    /**
     * Filters by channel id only; this repository's serverId is not passed.
     */
    fun observeAuthList(channelId: String): LiveData<List<String>> =
        ZMServerDataBase.getInstance().userDao().observeAuthList(channelId)
            .distinctUntilChanged() 
    
    fun observeChannel(channelId: String): LiveData<ChannelBean> =
        ZMServerDataBase.getInstance().serverDao().observeChannel(serverId, channelId) 
    
    suspend fun saveChannel(channel: ChannelBean) {
        ZMServerDataBase.getInstance().serverDao().saveChannel(channel)
    }
    
    suspend fun removeChannel(channelId: String) {
        ZMServerDataBase.getInstance().serverDao().removeChannel(channelId)
        
    }
    
    suspend fun updateChannelIds(channels: List<String>) {
        ZMServerDataBase.getInstance().serverDao()
            .updateChannelIds(serverId, channels)
    }
    
    suspend fun updateChannelGroup(groupId: String, read: Boolean) {
        ZMServerDataBase.getInstance().channelGroupDao().updateChannelGroup(serverId, groupId, read)
    }
    
    companion object {
        /**
         * Lives on the companion, so it is not tied to any one server id; it clears through
         * serverTransactionDao.
         */
        suspend fun clearAll() {
            ZMServerDataBase.getInstance().serverTransactionDao().clearAllData()
        }
    } 
}
