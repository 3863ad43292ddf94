package com.obdario.sj.server.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.google.android.material.appbar.AppBarLayout
import com.obdario.sj.R
import com.obdario.sj.base.BaseFragment
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.server.activity.ServerManageSettingsActivity
import com.obdario.sj.server.channel.adapter.ChannelListAdapter
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.chat.adapter.PrivateChatAdapter
import com.obdario.sj.server.chat.entity.ChatNavBean
import com.obdario.sj.server.settings.ServerSettingsPanel
import com.obdario.sj.viewmodel.ConversationViewModel
import com.obdario.sj.viewmodel.InviteViewModel
import com.obdario.sj.viewmodel.ServerChannelsViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.ChannelListHeader
import com.obdario.sj.widget.ChannelListRecommendHeader
import com.obdario.sj.widget.EmptyChatView
import com.obdario.sj.widget.EmptyServerView
import com.obdario.sj.widget.QueryInputView
import com.obdario.sj.widget.SpaceItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.ChannelGroupNode
import unnamed.ChannelMenuCallback
import unnamed.ChannelSelectDialog
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import unnamed.EventBuilder
import unnamed.ImageCacheStrategy
import com.bumptech.glide.Glide
import unnamed.NavigationEvents
import unnamed.NavigationState
import unnamed.PanelLock
import unnamed.ServerInfoRefresher
import unnamed.ServerLocalCache
import unnamed.ServerPreloader
import unnamed.UnreadCounter
import unnamed.UrlUtils
import unnamed.setAlphaOnTouch
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.obdario.sj.activity.ReportActivity
import com.obdario.sj.bean.ConversationBean
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.server.channel.entity.ChannelItem
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.voice.VoiceManagerActivity
import com.obdario.sj.widget.BottomShareDialog
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref.ObjectRef
import unnamed.ChatUserMenuDialog
import unnamed.ConfirmDialog
import unnamed.ErrorMessages
import android.widget.Toast
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.InviteBean
import kotlinx.coroutines.CoroutineScope
import unnamed.ConversationHelper
import com.obdario.sj.server.chat.adapter.PrivateChatAdapter.ItemClickListener
import com.obdario.sj.server.chat.adapter.PrivateChatAdapter.ItemLongClickListener
import unnamed.ViewUtils
import unnamed.containsAny
import unnamed.ShareIntentHelper
import unnamed.UserManager
import unnamed.VoiceWindowManager

class ServerChannelsFragment : BaseFragment(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Set before rebinding the chat list, cleared when channel mode is shown.
     */
    var pendingScroll = false
    var itemDecoration: SpaceItemDecoration? = null
    @JvmField
    var queryInput: QueryInputView? = null
    @JvmField
    var inviteMemberBtn: View? = null
    /**
     * Created on first access; the adapter's header needs requireContext, so access only while
     * attached.
     */
    val channelAdapterLazy = lazy { createChannelAdapter() }
    val privateChatAdapterLazy = lazy { createPrivateChatAdapter() }
    @JvmField
    var channelIds: List<String> = emptyList()
    val logTag = "ServerChannelsFragment"
    /**
     * True in channel mode, false in chat mode; selects the empty view.
     */
    var serverEmptyMode = true
    // Only reacts to updates of the currently selected server
    val serverObserver = Observer<ServerBean?> { serverBean ->
        if (ServerLocalCache.isSelectedServer(serverBean?.server_id)) {
            updateServerHeader(serverBean)
        }
    }
    var pendingNav: ChannelNavBean? = null
    val lifecycleHelper = ServerInfoRefresher(this@ServerChannelsFragment)
    val recommendHeaderLazy = lazy {
        ChannelListRecommendHeader(requireContext()).apply {
            setOnClickListener {
                // Ignored until a server is selected.
                currentServer?.let { server ->
                    ServerManageSettingsActivity.launch(requireContext(), server)
                }
            }
        }
    }

    var appBarLayout: AppBarLayout? = null
    var emptyServerView: EmptyServerView? = null
    var emptyChatView: EmptyChatView? = null
    var channelList: RecyclerView? = null
    var coverShadow: View? = null
    var coverContainer: View? = null
    var serverName: TextView? = null
    var clearUnreadIcon: ImageView? = null
    var settingsIcon: ImageView? = null
    var coverImage: ImageView? = null
    var serverHeader: View? = null
    var privateChatHeader: View? = null
    var currentServerId: String? = null
    var currentServer: ServerBean? = null
    var currentUserId: String? = null
    lateinit var serverChannelsVM: ServerChannelsViewModel
    lateinit var conversationViewModel: ConversationViewModel
    lateinit var inviteViewModel: InviteViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.fragment_server_channels,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        bindViews(view)
    }

    override fun onOffsetChanged(
        appBarLayout: AppBarLayout,
        offset: Int,
    ) {
        // A zero or negative scroll range would divide by zero, so it counts as fully collapsed.
        // Otherwise the ratio runs 0..1, e.g. offset -150 with range 300 gives 0.5: text and icons
        // halfway between white and black, shadow alpha 0.5.
        val ratio: Float = if (appBarLayout.totalScrollRange <= 0) {
            1f
        } else {
            Math.abs(offset).toFloat() / appBarLayout.totalScrollRange
        }
        val currentButtonColor = ArgbEvaluatorCompat.getInstance().evaluate(
            ratio,
            resources.getColor(R.color.white),
            resources.getColor(R.color.black)
        )
        serverName?.setTextColor(currentButtonColor)
        coverShadow?.alpha = 1 - ratio
        clearUnreadIcon?.setColorFilter(currentButtonColor)
        settingsIcon?.setColorFilter(currentButtonColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addOnOffsetChangedListener in bindViews, which runs for every new view.
        appBarLayout?.removeOnOffsetChangedListener(this)
    }

    fun bindViews(view: View) {
        val root = view
        appBarLayout = root.findViewById(R.id.server_app_bar)
        emptyServerView = root.findViewById(R.id.server_empty_view)
        emptyChatView = root.findViewById(R.id.chat_empty_view)
        channelList = root.findViewById(R.id.server_channel_list)
        coverShadow = root.findViewById(R.id.server_cover_shadow)
        coverContainer = root.findViewById(R.id.server_cover_container)
        serverName = root.findViewById(R.id.server_name)
        clearUnreadIcon = root.findViewById<ImageView>(R.id.server_clear_unread).apply {
            setOnClickListener(ClearUnreadClickListener(this@ServerChannelsFragment))
        }
        settingsIcon = root.findViewById<ImageView>(R.id.server_settings).apply {
            setOnClickListener {
                // Ignored until a server is selected.
                val server = currentServer ?: return@setOnClickListener
                val settingsPanel = ServerSettingsPanel(server)
                // Settings are requested before the panel shows; the observers update the panel
                // when results arrive.
                serverChannelsVM.loadServerSettings(
                    server.server_id,
                    ServerSettingsUpdateObserver(settingsPanel),
                    ServerSettingsErrorObserver(settingsPanel),
                )
                settingsPanel.show(parentFragmentManager, "ServerSettingsPanel")
                trackListClick(currentServerId, "zmsj_main_list_more")
            }
        }
        coverImage = root.findViewById(R.id.server_cover_iv)
        serverHeader = root.findViewById(R.id.server_header)
        privateChatHeader = root.findViewById(R.id.private_chat_header)
        appBarLayout?.addOnOffsetChangedListener(this)
        channelList?.apply {
            itemAnimator = null
            layoutManager = LinearLayoutManager(context)
        }
        observeEvents()

        // observeEvents registers handlers that read serverChannelsVM, which is only assigned in
        // initViewModels below, so an event delivered to them before that call would hit an
        // uninitialized lateinit property.
        initInviteViewModel()
        // Must run after observeEvents: openCurrentConversation can post a chat navigation event,
        // and only the observers registered there react to it.
        initViewModels()

        queryInput = root.findViewById<QueryInputView>(R.id.chat_query_input).apply {
            findViewById<View>(R.id.private_chat_query).setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    trackDirectMessage("click", "search")
                }
                // Returning false lets the touch continue to the view; this only records the
                // click.
                return@setOnTouchListener false
            }
            setTextChangeListener {
                // Keyword goes to the adapter before rebinding; a null text searches with "", the
                // unfiltered list.
                privateChatAdapter.setKeyword(it)
                bindPrivateChatData(it.orEmpty())
                channelList?.let { list ->
                    list.postDelayed(ScrollToTopRunnable(list), 100L)
                }
            }
        }
        root.findViewById<View>(R.id.private_chat_clean).setOnClickListener {
            showConfirmDialog(R.string.clear_chat_unread_tip) {
                conversationViewModel.clearAllUnreadCount()
                UnreadCounter.setUnread(false)
            }
        }
        root.findViewById<View>(R.id.server_clear_unread)
            .setAlphaOnTouch(
                root.findViewById(R.id.server_settings),
                root.findViewById(R.id.private_chat_clean)
            )
    }

    fun initViewModels() {
        val serverViewModel = ViewModelProvider(this).get(ServerViewModel::class.java)
        serverChannelsVM = ViewModelProvider(this).get(ServerChannelsViewModel::class.java)
        serverChannelsVM.attach(serverViewModel, viewLifecycleOwner)
        conversationViewModel = ViewModelProvider(this).get(ConversationViewModel::class.java)
        // Compared with true so a null flag falls through to the empty state.
        if (ServerLocalCache.getVisitPrivateChat() == true) {
            openCurrentConversation()
        } else {
            updateEmptyState(true)
        }
    }

    fun initInviteViewModel() {
        inviteViewModel = ViewModelProvider(this).get(InviteViewModel::class.java)
    }

    fun observeEvents() {
        UnreadCounter.observeUnread(this) { unread ->
            if (unread!! < 1 && serverEmptyMode) {
                updateServerHeader(null)

                Analytics.event(EventKey.zmsj_main).apply {
                    action = "show"
                    label = "zmsj_main_begin"
                }.send()
            }
        }
        NavigationEvents.observeServer(this) { serverNav ->
            NavigationState.setServerMode(true)
            serverChannelsVM.setCurrentChannelId(null)
            if (serverNav == null) return@observeServer
            pendingNav = null
            val serverId: String? = serverNav.serverId
            showChannelMode(true)
            // The list is only rebuilt when the server differs or the event asks for a refresh;
            // repeated events for the same server are otherwise ignored.
            if (currentServerId != serverId || serverNav.refresh) {
                clearChannelList(currentServerId != serverId)
                if (serverId != null) {
                    switchToServer(serverId)
                }
                // Updated after switchToServer; the group observer there compares against its own
                // serverId argument, not this field.
                currentServerId = serverId
            }
        }
        NavigationEvents.observeChannel(this) { channelNav ->
            NavigationState.setServerMode(true)
            serverChannelsVM.setCurrentChannelId(null)
            if (channelNav == null) return@observeChannel
            pendingNav = channelNav
            showChannelMode(!channelNav.invalidateOnly)
            val serverId = channelNav.serverId
            // Same server with invalidateOnly only redraws; any other case re-subscribes, even for
            // the same server.
            if (currentServerId == serverId && channelNav.invalidateOnly) {
                channelAdapter.notifyDataSetChanged()
            } else {
                currentServerId = serverId
                switchToServer(serverId)
            }
            // Runs in both branches; it returns early unless openChannel is set.
            checkOpenChannel(channelNav)
        }
        NavigationEvents.observeChat(this) {
            NavigationState.setServerMode(false)
            serverChannelsVM.setCurrentChannelId(null)
            UnreadCounter.setCurrentServerId(null)
            // Entering chat mode drops the server selection and the unread counter's current
            // server.
            currentServerId = null
            currentServer = null
            if (it == null) return@observeChat
            pendingNav = null
            currentUserId = it.userId
            // The empty view appears only when no target user is given and the adapter holds no
            // items.
            showPrivateChatMode(!it.invalidateOnly, it.userId == null && privateChatAdapter.itemCount < 1)
            if (it.invalidateOnly) {
                privateChatAdapter.notifyDataSetChanged()
            } else {
                pendingScroll = true
                bindPrivateChatData()
            }
            if (it.openChat) {
                NavigationEvents.Companion.postPanelNavReset()

                val userId: String? = it.userId
                if (userId != null) {
                    // Unread count is cleared before the conversation is loaded.
                    conversationViewModel.clearUnreadCount(0, userId)
                    conversationViewModel.loadConversations(userId)
                }
            }
        }
    }

    fun openCurrentConversation() {
        // The value from getCurrentServerId is used as a conversation target id here; null or
        // empty opens the chat list in its empty state.
        val lastChatUserId = ServerLocalCache.getCurrentServerId()
        if (TextUtils.isEmpty(lastChatUserId)) {
            showPrivateChatMode(true, true)
            bindPrivateChatData()
        } else {
            // Non-null is guaranteed by the isEmpty check above. A null conversation posts
            // nothing.
            conversationViewModel.getConversationByTargetId(lastChatUserId!!) { conversation ->
                if (conversation != null) {
                    currentUserId = conversation.targetId
                    val chatNavBean = ChatNavBean(
                        conversation.targetId,
                        conversation.title,
                        false
                    )
                    chatNavBean.extraData = conversation
                    NavigationEvents.postChat(chatNavBean)
                }
            }
        }
    }

    val channelAdapter: ChannelListAdapter
        get() = channelAdapterLazy.value
    fun getRecommendHeader(): ChannelListRecommendHeader = recommendHeaderLazy.value

    // Shows the setup hint header for public servers that lack an icon, a cover or an introduction
    fun refreshHeader() {
        // Removed first so the header is never added twice; every early return leaves it removed.
        channelAdapter.removeHeaderView(getRecommendHeader())
        val currentServer = currentServer ?: return
        // A null public_set also fails this check, so no hint header is shown.
        if (currentServer.public_set?.toInt() != 2) return
        val hasServerCover = currentServer.icon.isNotEmpty()
        val hasBackground = !currentServer.coverUri.isNullOrEmpty()
        val hasIntroduction = !currentServer.introduction.isNullOrEmpty()
        // E.g. icon set, cover empty, introduction set: updateSteps(true, false, true) and the
        // header is added.
        if (hasServerCover && hasBackground && hasIntroduction) return
        getRecommendHeader().updateSteps(hasServerCover, hasBackground, hasIntroduction)
        channelAdapter.addHeaderView(getRecommendHeader())
    }

    fun createChannelAdapter(): ChannelListAdapter =
        ChannelListAdapter().apply {
            setNodeListener(OnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.channel_group_add_channel) {
                    // Assumes the item at this position is a ChannelGroupNode.
                    showChannelGroupDialog((adapter as ChannelListAdapter).getItem(position) as ChannelGroupNode)
                }
            })
            // The header is added once per adapter, and inviteMemberBtn is only assigned when the
            // adapter is first created.
            val headerView = ChannelListHeader(requireContext())
            inviteMemberBtn = headerView.inviteMemberBtn
            inviteMemberBtn?.setOnClickListener(InviteClickListener(this, this@ServerChannelsFragment))
            setItemClickListener(ChannelListActionListener(this, this@ServerChannelsFragment))
            addHeaderView(headerView)
        }

    @get:JvmName("getPrivateChatAdapter")
    val privateChatAdapter: PrivateChatAdapter
        get() = privateChatAdapterLazy.value

    fun createPrivateChatAdapter(): PrivateChatAdapter {
        return PrivateChatAdapter().apply {
            setItemClickListener(PrivateChatItemClickListener(this, this@ServerChannelsFragment))
            setItemLongClickListener(ConversationLongPressListener(this@ServerChannelsFragment))
            addLoadStateListener(LoadStateObserver(this, this@ServerChannelsFragment))
        }
    }

    fun switchToServer(serverId: String) {
        Log.d(logTag, "switchToServer: $serverId")
        serverChannelsVM.observeServer(serverId, serverObserver)
        UnreadCounter.setCurrentServerId(serverId)
        serverChannelsVM.observeChannelGroups(serverId, Observer { groups: List<ChannelGroupNode>? ->
            if (groups == null || groups.isEmpty()) {
                channelAdapter.setDiffNewData(null)
            } else if (groups[0].serverId == serverId) {
                // Ignores groups that still belong to a previously selected server
                channelAdapter.setDiffNewData(groups.toMutableList())
            }
        })
        serverChannelsVM.observeChannelNames(serverId, Observer { titles: List<String>? ->
            channelIds = titles!!
            channelAdapter.notifyDataSetChanged()
        })

        ServerPreloader.preload(this, this, serverId)
    }

    fun shareInvite(inviteUrl: String) {
        ViewModelProvider(this).get(ServerViewModel::class.java).requestServer(
            inviteUrl,
            lifecycleOwner = this,
            onSuccess = Observer { bean ->
                // Prefers the invite channel and falls back to the server itself
                val title = bean?.invite_channel?.title ?: bean?.title
                val channelTitle = title ?: ""
                val id = bean?.invite_channel?.channel_id ?: bean?.server_id
                val channelId = id ?: ""
                // Same fallback icon as the error path below.
                val icon = bean?.icon ?: "https://p499.ssl.qhimgs4.com/t01ac474133f2dc5986.png"
                val channelType = bean?.invite_channel?.channel_type ?: 0
                launchInviteTracking(channelTitle, channelId, channelType, inviteUrl, icon)
            },
            onError = Observer {
                // A failed lookup still shares the link, just without title, id or type.
                launchInviteTracking(
                    "", "", 0, inviteUrl,
                    "https://p499.ssl.qhimgs4.com/t01ac474133f2dc5986.png"
                )
            }
        )
    }

    fun fetchInviteUrl(serverId: String, channelId: String?) {
        inviteViewModel.getInviteCode(
            serverId,
            channelId,
            this,
            Observer { response ->
                if (response != null) {
                    val url = response.url
                    // Nothing is shared when the response or its URL is null.
                    if (url != null) {
                        shareInvite(url)
                    }
                }
            },
            InviteResultIgnoreObserver
        )
    }

    /**
     * serverEmptyMode picks which empty view appears, so callers set it before calling;
     * showChannelMode and showPrivateChatMode both do.
     */
    fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            channelList?.visibility = View.GONE
            if (serverEmptyMode) {
                emptyServerView?.visibility = View.VISIBLE
                emptyChatView?.visibility = View.GONE
            } else {
                emptyServerView?.visibility = View.GONE
                emptyChatView?.visibility = View.VISIBLE
            }
            // Panel state mirrors the empty state: full and locked while empty.
            NavigationEvents.postStartPanelFull(true)
            NavigationEvents.postStartPanelLock(PanelLock.Empty)
        } else {
            channelList?.visibility = View.VISIBLE
            emptyServerView?.visibility = View.GONE
            emptyChatView?.visibility = View.GONE
            NavigationEvents.postStartPanelFull(false)
            NavigationEvents.postStartPanelLock(PanelLock.Normal)
        }
    }

    /**
     * Only id, title and coverUri count as a change; icon or introduction edits skip the cover and
     * title refresh, although refreshHeader still runs afterwards.
     */
    fun hasServerChanged(newServer: ServerBean): Boolean {
        val currentServer = currentServer ?: return true
        if (currentServer.server_id != newServer.server_id) return true
        if (currentServer.title != newServer.title) return true
        return if (currentServer.coverUri != newServer.coverUri) true else false
    }

    fun trackListClick(
        newServerId: String?,
        label: String?,
        itemTitle: String? = null,
        itemId: String? = null,
    ) {
        Analytics.event(EventKey.zmsj_main).apply {
            action = "zmsj_main_list_click"
            this.label = label
            this.channelId = itemTitle
            this.channelTitle = itemId
            // TextUtils.equals treats two nulls as equal, so with no current server and a null id
            // the server fields are set to null.
            if (TextUtils.equals(newServerId, currentServer?.server_id)) {
                serverTitle = currentServer?.title
                serverId = currentServer?.server_id
            }
        }.send()
    }

    fun showConfirmDialog(@StringRes message: Int, onConfirm: () -> Unit) {
        ConfirmDialog(requireContext(), message).apply {
            show()
            setPositiveTextColor(R.color.black)
            setPositiveClickListener(ConfirmDismissClickListener(this, onConfirm))
            setNegativeClickListener(DismissClickListener(this))
        }
    }

    fun trackDirectMessage(
        action: String?,
        label: String?,
        channelTitle: String? = null,
    ) {
        Analytics.event(EventKey.zmsj_direct_message).apply {
            this.action = action
            this.label = label
            this.channelId = channelTitle
        }.send()
    }

    fun trackPopClick(
        popType: String?,
        label: String?,
        serverTitle: String?,
        serverId: String?,
    ) {
        Analytics.event(EventKey.zmsj_main).apply {
            action = "zmsj_main_pop_click"
            this.label = label
            this.popType = popType
            this.serverTitle = serverTitle
            this.serverId = serverId
        }.send()
    }

    fun launchInviteTracking(
        channelTitle: String,
        channelId: String,
        channelType: Int,
        invitationCode: String,
        iconUrl: String,
    ) {
        // Returns while detached; the event builder and coroutine need a live fragment.
        if (context == null) return
        val eventBuilder = EventBuilder().apply {
            label = "zmsj_invite"
            serverTitle = channelTitle
            serverId = channelId
        }
        // Runs on the IO dispatcher, bound to the fragment's lifecycle.
        lifecycleScope.launch(
            Dispatchers.IO,
            block = ShareLinkCoroutine(
                eventBuilder,
                this@ServerChannelsFragment,
                channelTitle,
                channelId,
                invitationCode,
                channelType,
                iconUrl
            )
        )
    }

    fun showChannelMode(update: Boolean) {
        // Set before updateEmptyState, which reads it.
        serverEmptyMode = true
        pendingScroll = false

        NavigationEvents.postEndPanelLock(PanelLock.Normal)

        privateChatHeader?.visibility = View.GONE
        serverHeader?.visibility = View.VISIBLE
        updateEmptyState(false)

        channelList?.apply {
            // Reassigned only when different, so switching within the same mode keeps the adapter
            // and its scroll state.
            if (adapter != channelAdapter) {
                adapter = channelAdapter
            }
        }
        // Channels use 2f spacing, chats 4f.
        updateSpaceDecoration(2f)
        updateScrollLayout(true, update)
    }

    fun showPrivateChatMode(
        fromItemClick: Boolean,
        isEmpty: Boolean,
    ) {
        // Set before updateEmptyState, which reads it to show the chat empty view.
        serverEmptyMode = false
        NavigationEvents.postEndPanelLock(PanelLock.ChatMode)

        serverHeader?.visibility = View.GONE
        privateChatHeader?.visibility = View.VISIBLE
        updateEmptyState(isEmpty)

        channelList?.apply {
            if (adapter != privateChatAdapter) {
                adapter = privateChatAdapter
            }
        }
        updateSpaceDecoration(4f)
        updateScrollLayout(false, fromItemClick)
    }

    fun updateSpaceDecoration(space: Float) {
        channelList?.also { list ->
            itemDecoration?.also {
                // The decoration is replaced only when the spacing changes; the first call just
                // creates one.
                if (it.space != space) {
                    list.removeItemDecoration(it)
                    itemDecoration = SpaceItemDecoration(list.context, 1, space).apply {
                        list.addItemDecoration(this)
                    }
                }
            } ?: run {
                SpaceItemDecoration(list.context, 1, space).apply {
                    list.addItemDecoration(this)
                    itemDecoration = this
                }
            }
        }
    }

    private var privateChatJob: Job? = null

    fun bindPrivateChatData(searchKey: String = "") {
        // The previous keyword's collector is cancelled, so its late pages cannot replace this list.
        privateChatJob?.cancel()
        privateChatJob = lifecycleScope.launch {
            // collectLatest drops an unfinished page when a newer one arrives.
            conversationViewModel.loadConversationPage(searchKey).collectLatest {
                privateChatAdapter.submitData(it.map { conversation ->
                    conversation.isCurrentConversation = ServerLocalCache.isLastChatUser(conversation.targetId)
                    conversation.fromSearchKey = searchKey
                    conversation
                })
            }
        }
    }

    fun checkOpenChannel(navBean: ChannelNavBean) {
        Log.d(logTag, "checkOpenChannel: ${navBean.channelId}")
        if (!navBean.openChannel) return
        // Anything that is neither a text nor a post channel takes the voice path in a coroutine.
        if (!navBean.isNavTextChannel() && !navBean.isNavPostChannel()) {
            Log.d(logTag, "checkOpenChannel: open voice")
            lifecycleScope.launch(block = CheckOpenChannelCoroutine(this@ServerChannelsFragment, navBean))
        } else {
            Log.d(logTag, "checkOpenChannel: open text")
            trackListClick(navBean.serverId, "zmsj_main_list_channel", navBean.extraData?.title, navBean.extraData?.channel_id)

            NavigationEvents.Companion.postPanelNavReset()
            serverChannelsVM.setCurrentChannelId(navBean.channelId)
            // A null channel id is passed as an empty string.
            serverChannelsVM.clearChannelMessageCount(navBean.serverId, navBean.channelId ?: "")
        }

    }

    fun showChannelGroupDialog(channelGroup: ChannelGroupNode) {
        val message = requireContext().getString(R.string.channel_belong_group, channelGroup.title)
        ChannelSelectDialog(requireContext(), message).apply {
            show()
            setPositiveClickListener(
                CreateChannelClickListener(this, this@ServerChannelsFragment, channelGroup)
            )
            setNegativeClickListener(CancelClickListener(this))
        }
        trackListClick(channelGroup.serverId, "zmsj_main_list_add", channelGroup.title, channelGroup.groupId)
    }

    fun updateServerHeader(server: ServerBean?) {
        // show means reset to the empty-server state; only a null server leaves it true.
        var show = true
        if (server != null) {
            show = false
            // Runs before currentServer is reassigned below, so the show event is sent only when
            // the selected server id actually differs.
            if (!TextUtils.equals(server.server_id, currentServer?.server_id)) {
                Analytics.event(EventKey.zmsj_main).apply {
                    action = "show"
                    label = "zmsj_main_list"
                    serverTitle = server.title
                    serverId = server.server_id
                }.send()
            }
            if (hasServerChanged(server)) {
                // Title and cover are only updated when they changed
                updateEmptyState(false)
                var url = server.coverUri
                if (!TextUtils.isEmpty(url)) {
                    updateCoverVisible(true)
                    coverImage?.also {
                        val cover = url
                        if (cover != null) {
                            // The resized URL is written back into server.coverUri; that object
                            // becomes currentServer, so hasServerChanged compares against the
                            // resized value next time.
                            url = UrlUtils.resizeUrl(cover, it.width, it.height, 100) ?: cover
                        }
                        server.coverUri = url
                        Glide.with(this)
                            .load(url)
                            .apply(ImageCacheStrategy.COVER)
                            .into(it)

                    }
                } else {
                    updateCoverVisible(false)
                }
                serverName?.text = server.title
            }
            // Assigned only after the comparisons above, which need the previous server.
            currentServer = server
            refreshHeader()
        }
        if (show) {
            updateEmptyState(true)
            updateCoverVisible(false)
            serverName?.text = null
            // Clears selection so the next server navigation counts as a change.
            currentServerId = null
            currentServer = null
            channelIds = emptyList()
        }
    }

    fun updateScrollLayout(fromServer: Boolean, updatePosition: Boolean) {
        // Only on an explicit update does the list jump to the top and the app bar expand.
        if (updatePosition) {
            // Scrolls and expands together so the header and first item are both visible.
            channelList?.scrollToPosition(0)
            appBarLayout?.setExpanded(true)
        }
        (serverHeader?.layoutParams as? AppBarLayout.LayoutParams)?.also {
            // SCROLL_FLAG_SCROLL | SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            it.scrollFlags = if (fromServer) 3 else 0
        }
    }

    fun clearChannelList(update: Boolean) {
        // An empty list rather than null, so the adapter diffs to no items.
        channelAdapter.setDiffNewData(ArrayList())
    }

    fun updateCoverVisible(visible: Boolean) {
        coverContainer?.visibility = if (visible) View.VISIBLE else View.GONE
        coverShadow?.visibility = if (!visible) View.GONE else View.VISIBLE
    }


    private class ChannelLiveDataObserver(
        private val ref: ObjectRef<Observer<ChannelBean?>?>,
        private val data: LiveData<ChannelBean?>,
        private val fragment: ServerChannelsFragment
    ) : Observer<ChannelBean?> {
        override fun onChanged(channel: ChannelBean?) {
            // Null values and text channels are ignored, so the observer stays attached until a
            // voice channel arrives for this id.
            if (channel == null || channel.isTextChannel) return
            // Detach before opening the voice screen so later updates to the same LiveData never
            // start it a second time.
            ref.element?.let { data.removeObserver(it) }
            val voiceChannel = VoiceChannelItem().apply {
                    serverId = channel.server_id
                    groupId = channel.channel_group_id
                    title = channel.title
                    channelId = channel.channel_id
                    channelType = 2
                    originData = channel
                }
            fragment.context?.let { context ->
                Log.d(
                    fragment.logTag,
                    "checkOpenChannel: real jump voice"
                )
                VoiceManagerActivity.start(
                    context,
                    voiceChannel,
                    VoiceWindowManager.roomInfo
                )
            }
        }
    }

    private class InviteClickListener(
        adapter: ChannelListAdapter?,
        private val fragment: ServerChannelsFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentId = fragment.currentServerId

            // Disabled to block repeated taps while the invite is fetched; it is re-enabled 300 ms
            // after the share dialog is shown.
            view.isEnabled = false
            if (currentId != null) {
                fragment.fetchInviteUrl(currentId, null)
                fragment.trackListClick(fragment.currentServerId, "zmsj_main_list_invite")
            }
        }
    }

    private class ChannelListActionListener(
        adapter: ChannelListAdapter?,
        private val fragment: ServerChannelsFragment
    ) : ChannelMenuCallback {
        override fun onGroupSort(group: ChannelGroupNode) {
            val vm = fragment.serverChannelsVM
            // Null ids are passed on as empty strings.
            vm.setChannelGroupFold(group.serverId ?: "", group.groupId ?: "", group.isExpanded)
            fragment.trackListClick(
                group.serverId,
                "zmsj_main_list_sort", group.title, group.groupId
            )
        }

        override fun onGroupRead(group: ChannelGroupNode) {
            val vm = fragment.serverChannelsVM
            vm.clearChannelGroupMessageCount(group.serverId ?: "", group.groupId ?: "")
            fragment.trackPopClick("sort", "read", group.title, group.groupId)
        }

        override fun onChannelRead(channel: ChannelItem) {
            val vm = fragment.serverChannelsVM
            vm.clearChannelMessageCount(channel.serverId ?: "", channel.channelId ?: "")
            fragment.trackPopClick("channel", "read", channel.title, channel.channelId)
        }

        override fun onServerInvite(serverId: String, type: String?) {
            // An empty server id yields no invite request.
            if (!TextUtils.isEmpty(serverId)) {
                fragment.fetchInviteUrl(serverId, type)
            }
        }

        override fun canManageChannels(): Boolean {
            val allowed = fragment.channelIds
            // Managing is allowed when either permission is present; with no permission list it is
            // denied.
            return allowed != null && allowed.containsAny("manage_channel", "edit_channel")
        }

        override fun onChannelMove(serverId: String, channelId: String, newIndex: Int) {
            val vm = fragment.serverChannelsVM
            vm.serverViewModel.moveChannel(
                serverId,
                channelId,
                newIndex,
                fragment,
                { },
                { })
        }

        override fun onNotifyChanged(serverId: String, channelId: String, value: Int) {
            fragment.serverChannelsVM.serverViewModel.sendPostPushType(serverId, channelId, value, fragment,
                Observer { }, Observer { Toast.makeText(fragment.context, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show() })
        }
    }

    private class PrivateChatItemClickListener(
        private val adapter: PrivateChatAdapter,
        private val fragment: ServerChannelsFragment
    ) : ItemClickListener {
        override fun onItemClick(bean: ConversationBean?, extra1: View, extra2: Int) {
            fragment.queryInput?.let { input ->
                val editText = input.editText
                // Hide the keyboard only when the search field has focus, before opening the chat.
                val focused = editText.isFocused

                if (focused) {
                    ViewUtils.hideKeyboard(fragment.requireContext(), editText)
                }
            }

            bean?.let { item ->
                NavigationEvents.navigateToChat(ChatNavBean(item.targetId, item.title, true, true).apply { extraData = item })

                fragment.trackDirectMessage(
                    "click", "user",
                    if (TextUtils.isEmpty(adapter.keyword)) "normal" else "searched"
                )

                // These two targets get an extra forum tracking event on top of the normal click.
                if ("POST_COMMENT_USER" == item.targetId) {
                    fragment.trackDirectMessage(
                        "forum_show",
                        "forum_list_show",
                        null
                    )
                } else if ("POST_REACTION_USER" == item.targetId) {
                    fragment.trackDirectMessage(
                        "forum_show",
                        "like_list_show",
                        null
                    )
                }
            }
        }
    }

    private class ConversationLongPressListener(
        private val fragment: ServerChannelsFragment
    ) : ItemLongClickListener {
        override fun onItemLongClick(bean: ConversationBean?, view: View, position: Int): Boolean {
            bean?.let { item ->
                showChatMenu(item)
                fragment.trackDirectMessage("press", null)
            }
            // The long press is always consumed, even when no item is bound.
            return true
        }

        private fun showChatMenu(user: ConversationBean) {
            val dialog = ChatUserMenuDialog(fragment.requireContext())
            dialog.setIconUrl(user.icon)
            dialog.setUserName(user.title)
            dialog.setUserSeqCode(user.seq)
            dialog.setClickListener { menuItem: View ->
                when (menuItem.id) {
                    R.id.delete_chat_item -> fragment.conversationViewModel.deleteConversation(user) { deleted: Boolean ->
                        if (deleted) {
                            ConversationHelper.removeConversation(user.targetId)
                            // the open conversation was deleted, so nothing is selected any more
                            if (fragment.currentUserId == user.targetId) {
                                // Clearing the id lets the next full list load select the first
                                // conversation again.
                                fragment.currentUserId = null
                            }
                        }
                    }
                    // Marking read sets the unread count to 0.
                    R.id.mark_read_item -> fragment.conversationViewModel.updateUnreadCount(0, user.targetId)
                    R.id.report_user_btn -> ReportActivity.launchForTarget(fragment.requireContext(), user.targetId)
                    R.id.user_info_item -> FriendInfoActivity.start(dialog.context, user.targetId)
                }
                // The menu closes after any click, including ids that match no action.
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private class LoadStateObserver(
        private val adapter: PrivateChatAdapter,
        private val fragment: ServerChannelsFragment
    ) : Function1<CombinedLoadStates, Unit> {
        override fun invoke(loadStates: CombinedLoadStates) {
            // In empty-server mode the cover and selection are left untouched.
            if (fragment.serverEmptyMode) return

            // While a search keyword is set, an empty result hides the cover instead of showing
            // it, and no conversation is auto-selected.
            if (!TextUtils.isEmpty(adapter.keyword)) {
                fragment.updateEmptyState(false)
                return
            }
            val refresh = loadStates.source.refresh
            // Act only once the source refresh has finished and appending reached the end, so the
            // item count covers the whole list.
            if (refresh is LoadState.NotLoading && loadStates.append.endOfPaginationReached) {
                val itemCount = adapter.itemCount
                val isEmpty = itemCount < 1
                fragment.updateEmptyState(isEmpty)

                // Auto-select the first conversation only when none is selected yet, so a user's
                // own choice is never replaced on reload.
                if (fragment.currentUserId == null && !isEmpty) {
                    val firstUser = adapter.getItemOrNull(0)
                    firstUser?.let { user ->
                        user.isCurrentConversation = true
                        fragment.currentUserId = user.targetId

                        NavigationEvents.navigateToChat(ChatNavBean(user.targetId, user.title, false, true).apply { extraData = user })
                    }
                }
                // One-shot flag: the list-shown event is tracked once per request, with the loaded
                // item count.
                if (fragment.pendingScroll) {
                    fragment.trackDirectMessage(
                        "show",
                        "direct_message_list",
                        itemCount.toString()
                    )
                    fragment.pendingScroll = false
                }
            }
        }
    }

    private class ConfirmDismissClickListener(
        private val dialog: ConfirmDialog,
        private val callback: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The callback runs before the dialog is dismissed.
            callback.invoke()
            dialog.dismiss()
        }
    }

    private class DismissClickListener(private val dialog: ConfirmDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    private fun observeChannelForOpen(data: ChannelNavBean) {
        data.channelId?.let { targetId ->
                val liveData: LiveData<ChannelBean?> =
                    serverChannelsVM.serverViewModel
                        .getChannelLiveData(data.serverId, targetId)
                // the observer removes itself once the voice channel has been opened
                val ref = ObjectRef<Observer<ChannelBean?>?>()
                // The observer must hold a reference to itself to remove itself, so the shared ref
                // is filled in only after construction.
                ref.element = null
                val observer: Observer<ChannelBean?> =
                    ChannelLiveDataObserver(ref, liveData, this)

                ref.element = observer
                // The observer is bound to the hosting activity's lifecycle, not the fragment's
                // view, and the context must be a LifecycleOwner or this cast throws.
                liveData.observe(
                    context as LifecycleOwner,
                    observer
                )
            }
        }

    private suspend fun shareAsSharedDataSuspend(
        intro: String,
        channelName: String,
        extra: String,
        shareEvent: EventBuilder,
        shareEnabled: Int,
        url: String
    ) {
        // Both counts are read in the caller's coroutine context before switching to Main for the
        // dialog.
        val authCount = ZMServerDataBase.getInstance().serverDao().getServerCount()
        val contactCount = ZMBasicDB.getInstance().friendDao().count()

        withContext(Dispatchers.Main) {
                // With no activity the fragment is detached, so no dialog is built.
                val activity = activity ?: return@withContext
                val items = ShareIntentHelper.getShareItems(authCount, contactCount, 1)
                val shareDialog = BottomShareDialog(
                    activity,
                    items,
                    "邀请好友加入：" + channelName,
                    shareEvent
                )

                val user = UserManager.getUserInfo()
                // Without user info the invite carries an empty nickname.
                val nickname = user?.nickname ?: ""
                val inviteData = BottomShareDialog.InviteData(nickname, channelName, url, shareEnabled, extra)
                shareDialog.shareInviteData(inviteData)

                // The 300 ms delay keeps the invite button inactive while the share dialog opens.
                inviteMemberBtn?.postDelayed({
                        inviteMemberBtn?.isEnabled = true
                    }, 300)
            }
    }

    /** The server header's clear button: after a confirm, every channel of the shown server is marked read. */
    private class ClearUnreadClickListener(private val fragment: ServerChannelsFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            val server = fragment.currentServer ?: return
            fragment.showConfirmDialog(R.string.clear_server_unread_tip) {
                fragment.channelAdapter.data.filterIsInstance<ChannelGroupNode>().forEach {
                    fragment.serverChannelsVM.clearChannelGroupMessageCount(server.server_id, it.groupId ?: "")
                }
            }
            fragment.trackListClick(server.server_id, "zmsj_main_list_read")
        }
    }

    /** The server as the backend has it now (permissions, members): the open settings panel shows it. */
    private class ServerSettingsUpdateObserver(private val panel: ServerSettingsPanel) : Observer<ServerBean> {
        override fun onChanged(value: ServerBean) {
            if (panel.view != null) panel.bindServer(value)
        }
    }

    private class ServerSettingsErrorObserver(private val panel: ServerSettingsPanel) : Observer<ResponseResult<ServerBean>> {
        override fun onChanged(value: ResponseResult<ServerBean>) {
            panel.context?.let { Toast.makeText(it, ErrorMessages.getMessage(value.msg, value.code), Toast.LENGTH_SHORT).show() }
        }
    }

    private class ScrollToTopRunnable(private val list: RecyclerView) : Runnable {
        override fun run() = list.scrollToPosition(0)
    }

    /** A failed invite-code request shares nothing. */
    private object InviteResultIgnoreObserver : Observer<ResponseResult<InviteBean>> {
        override fun onChanged(value: ResponseResult<InviteBean>) = Unit
    }

    /** Opens the share sheet for an invite link (off the main thread first, for the counts the sheet shows). */
    private fun ShareLinkCoroutine(
        eventBuilder: EventBuilder,
        fragment: ServerChannelsFragment,
        channelTitle: String,
        channelId: String,
        invitationCode: String,
        channelType: Int,
        iconUrl: String,
    ): suspend CoroutineScope.() -> Unit = {
        fragment.shareAsSharedDataSuspend(channelId, channelTitle, iconUrl, eventBuilder, channelType, invitationCode)
    }

    /** A voice channel picked: the voice room opens once the channel is known here. */
    private fun CheckOpenChannelCoroutine(fragment: ServerChannelsFragment, navBean: ChannelNavBean): suspend CoroutineScope.() -> Unit = {
        fragment.observeChannelForOpen(navBean)
    }

    /** Creates the channel named in the dialog in the group; a refused name stays in the dialog with the error. */
    private class CreateChannelClickListener(
        private val dialog: ChannelSelectDialog,
        private val fragment: ServerChannelsFragment,
        private val group: ChannelGroupNode
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val name = dialog.getText()
            val serverId = group.serverId ?: return
            if (name.isNullOrEmpty()) return
            fragment.serverChannelsVM.serverViewModel.createChannel(serverId, dialog.getCategory().toString(), name,
                group.groupId ?: "", 0, fragment,
                Observer { dialog.dismiss() },
                Observer {
                    if (ErrorMessages.isNameInvalid(it.code)) {
                        dialog.setError(true, fragment.getString(R.string.common_name_invalide))
                    } else {
                        Toast.makeText(fragment.context, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }
                })
        }
    }

    private class CancelClickListener(private val dialog: ChannelSelectDialog) : View.OnClickListener {
        override fun onClick(v: View?) = dialog.dismiss()
    }
}
