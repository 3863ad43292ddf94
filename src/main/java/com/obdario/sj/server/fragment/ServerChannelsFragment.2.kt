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
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.BaseDialog
import unnamed.ChannelGroupNode
import unnamed.ChannelSelectDialog
import unnamed.EmojiItemClickListener
import unnamed.EventBuilder
import unnamed.ImageCacheStrategy
import unnamed.ImageLoader
import unnamed.NavigationEvents
import unnamed.NavigationState
import unnamed.PanelLock
import unnamed.ServerInfoRefresher
import unnamed.ServerLocalCache
import unnamed.ServerPreloader
import unnamed.UnreadCounter
import unnamed.UrlUtils
import unnamed.setAlphaOnTouch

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
        if (ServerLocalCache.visitPrivateChat == true) {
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
                NavigationEvents.openChat()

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
            setNodeListener(EmojiItemClickListener { adapter, view, position ->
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

    fun fetchInviteUrl(postType: String, postId: String) {
        inviteViewModel.getInviteCode(
            postType,
            postId,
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
        BaseDialog(requireContext(), message).apply {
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

    fun bindPrivateChatData(searchKey: String = "") {
        lifecycleScope.launch {
            // collectLatest drops an unfinished page when a newer one arrives; each call starts
            // its own collector.
            conversationViewModel.loadConversationPage(searchKey).collectLatest {
                privateChatAdapter.submitData(it.map { conversation ->
                    conversation.currentConversation = ServerLocalCache.isLastChatUser(conversation.targetId)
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

            NavigationEvents.openChat()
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
                        ImageLoader.with(this)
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

}
