package com.obdario.sj.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.node.BaseNode
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelGroupWithChannelList
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.lc.refresher.updateLastMessageCoroutine
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.server.channel.entity.PostChannelItem
import com.obdario.sj.server.channel.entity.TextChannelItem
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.rong.imlib.model.Conversation
import unnamed.ChatMessageEvent
import unnamed.ImEventBus
import unnamed.MessageStore
import com.fmt.livedatabus.LiveDataBus
import unnamed.ChannelGroupNode
import unnamed.ServerRepositoryManager

/**
 * 频道面板: the selected server and its channel groups as list nodes, the user's server-wide permissions, and
 * the read state of channels. Data comes from the ServerViewModel it is attached to.
 */
class ServerChannelsViewModel : ZMViewModel() {

    lateinit var serverViewModel: ServerViewModel
        private set
    private lateinit var owner: LifecycleOwner

    private var server: LiveData<ServerBean?>? = null
    private var groups: LiveData<List<ChannelGroupNode>?>? = null
    private var permissions: LiveData<List<String>?>? = null

    /** The channel shown in the center panel; its new messages are not counted as unread here. */
    private var currentChannelId: String? = null

    /** A channel message received: the channel's unread and @ counts and last message are read from the IM client. */
    private val received = Observer<ChatMessageEvent> { event ->
        val serverId = event.targetId
        val channelId = event.channelId
        if (event.conversationType == Conversation.ConversationType.GROUP.value && serverId != null && !channelId.isNullOrEmpty()) {
            viewModelScope.launch(Dispatchers.IO) { updateLastMessageCoroutine(serverId, channelId) }
        }
    }

    init {
        ImEventBus.observeReceived(received)
    }

    override fun onCleared() {
        super.onCleared()
        LiveDataBus.with<ChatMessageEvent>(MessageStore.RECEIVED).removeObserver(received)
    }

    fun attach(serverViewModel: ServerViewModel, owner: LifecycleOwner) {
        this.serverViewModel = serverViewModel
        this.owner = owner
    }

    /** Observers of a previously observed server are dropped. */
    fun observeServer(serverId: String, observer: Observer<ServerBean?>) {
        server?.removeObservers(owner)
        server = serverViewModel.getServer(serverId).also { it.observe(owner, observer) }
    }

    fun observeChannelGroups(serverId: String, observer: Observer<List<ChannelGroupNode>?>) {
        groups?.removeObservers(owner)
        groups = serverViewModel.getChannelGroupsLive(serverId).map<List<ChannelGroupWithChannelList>, List<ChannelGroupNode>?> { list ->
            list.map { toNode(serverId, it) }
        }
            .also { it.observe(owner, observer) }
    }

    /** The user's permissions in the server (e.g. "manage_channel"), as stored with the server's data. */
    fun observeChannelNames(serverId: String, observer: Observer<List<String>?>) {
        permissions?.removeObservers(owner)
        // Read again whenever a sync rewrites them.
        permissions = ZMServerDataBase.getInstance().serverRoleDao().observeAuthIds(serverId).also { it.observe(owner, observer) }
    }

    fun loadServerSettings(serverId: String, success: Observer<ServerBean>, failure: Observer<ResponseResult<ServerBean>>) =
        simpleLaunch(owner, success, failure) { ServerRepository.getServerHomePage(serverId) }

    fun setCurrentChannelId(channelId: String?) {
        currentChannelId = channelId
    }

    /** The channel's unread and @ counts drop to 0, then the server's sums are taken again. */
    fun clearChannelMessageCount(serverId: String, channelId: String) = serverViewModel.refreshChannel(serverId, channelId)

    fun clearChannelGroupMessageCount(serverId: String, groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val home = ServerRepositoryManager.getOrCreateRepository(serverId).home
            home.loadChannelsByGroup(groupId).forEach { clearMessageCount(serverId, it) }
        }
    }

    /** [fold] is the group's expanded state at the tap that folds or unfolds it: true when it is being folded. */
    fun setChannelGroupFold(serverId: String, groupId: String, fold: Boolean) =
        serverViewModel.setChannelGroupExpanded(serverId, groupId, fold)

    fun refreshChannel(serverId: String, channelId: String) = serverViewModel.refreshChannel(serverId, channelId)

    private fun toNode(serverId: String, group: ChannelGroupWithChannelList): ChannelGroupNode {
        val bean = group.channel_group
        val children = group.getChannel().sortedBy { it.position }.mapIndexed { index, channel -> toItem(channel, index) }
        return ChannelGroupNode(bean.title, children.toMutableList<BaseNode>()).apply {
            this.serverId = serverId
            groupId = bean.channel_group_id
            originData = bean
            isExpanded = !bean.isFold
            expanded = !bean.isFold
        }
    }

    private fun toItem(channel: ChannelBean, position: Int): BaseNode {
        val current = channel.channel_id == currentChannelId
        val item = when (channel.channel_type) {
            ChannelBean.CHANNEL_TYPE_VOICE, ChannelBean.CHANNEL_TYPE_VOICE_HOST -> VoiceChannelItem()
            ChannelBean.CHANNEL_TYPE_POST -> PostChannelItem().apply {
                subtitle = channel.last_message
                sendTime = channel.last_message_timestamp
                atCounts = if (current) 0 else channel.at_count
                unreadCounts = if (current) 0 else channel.unread_count
            }
            else -> TextChannelItem().apply {
                index = position
                subtitle = channel.last_message
                sendTime = channel.last_message_timestamp
                atCounts = if (current) 0 else channel.at_count
                unreadCounts = if (current) 0 else channel.unread_count
                hasUpdate = unreadCounts > 0
                isDefaultChannel = if (channel.isDefaultChannel) 1 else 0
            }
        }
        return item.apply {
            title = channel.title
            serverId = channel.server_id
            groupId = channel.channel_group_id
            channelId = channel.channel_id
            channelType = channel.channel_type
            originData = channel
        }
    }
}
